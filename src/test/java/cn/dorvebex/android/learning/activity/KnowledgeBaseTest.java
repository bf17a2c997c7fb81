package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browse the knowledge base: the entries the server holds, grouped by initial; an opened entry joins the browsing history. */
public class KnowledgeBaseTest extends AppTestBase {

    @Test
    public void showsTheEntriesOfTheKnowledgeBase() {
        Intent intent = new Intent(app(), KnowledgeBaseActivity.class).putExtra("userid", 1L);
        KnowledgeBaseActivity page = Robolectric.buildActivity(KnowledgeBaseActivity.class, intent).setup().get();
        waitFor(() -> shows(page, "心力衰竭") && shows(page, "高血压"));
        // an entry opened is kept as browsed: it shows again in the history at the top
        long shown = texts(page.getWindow().getDecorView()).stream().filter("高血压"::equals).count();
        cn.dorvebex.android.gift.GiftSteps.tap(page, "高血压");
        waitFor(() -> texts(page.getWindow().getDecorView()).stream().filter("高血压"::equals).count() == shown + 1);
    }
}
