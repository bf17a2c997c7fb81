package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browse the knowledge base: the entries the server holds, grouped by initial. */
public class KnowledgeBaseTest extends AppTestBase {

    @Test
    public void showsTheEntriesOfTheKnowledgeBase() {
        Intent intent = new Intent(app(), KnowledgeBaseActivity.class).putExtra("userid", 1L);
        KnowledgeBaseActivity page = Robolectric.buildActivity(KnowledgeBaseActivity.class, intent).setup().get();
        waitFor(() -> shows(page, "心力衰竭") && shows(page, "高血压"));
    }
}
