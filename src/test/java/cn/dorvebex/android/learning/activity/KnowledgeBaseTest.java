package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.cms.fragment.HomeTab;

import org.junit.Test;

/** Browse the knowledge base from the home tab's 知识库 module: the entries grouped by initial; an opened entry joins the browsing history. */
public class KnowledgeBaseTest extends AppTestBase {

    @Test
    public void showsTheEntriesOfTheKnowledgeBase() {
        KnowledgeBaseActivity page = HomeTab.module(HomeTab.open(), "知识库", KnowledgeBaseActivity.class);
        waitFor(() -> shows(page, "心力衰竭") && shows(page, "高血压"));
        // an entry opened is kept as browsed: it shows again in the history at the top
        long shown = texts(page.getWindow().getDecorView()).stream().filter("高血压"::equals).count();
        cn.dorvebex.android.gift.GiftSteps.tap(page, "高血压");
        waitFor(() -> texts(page.getWindow().getDecorView()).stream().filter("高血压"::equals).count() == shown + 1);
    }
}
