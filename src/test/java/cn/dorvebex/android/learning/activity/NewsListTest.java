package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;

import cn.dorvebex.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browse the industry-news list: the news the server holds, newest first; research is not listed; a news opens its article. */
public class NewsListTest extends AppTestBase {

    @Test
    public void listsTheNews() {
        NewsListActivity page = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        waitFor(() -> shows(page, "心衰患者的血压管理新进展") && shows(page, "肺癌免疫治疗的联合用药"));
        assertFalse(shows(page, "房颤导管消融术后复发的危险因素"));
        // the first news opens its article
        String first = ((cn.dorvebex.android.content.model.Article) page.adapter.getItems()[0]).title;
        page.listView.performItemClick(null, page.listView.getHeaderViewsCount(), 0);
        NewsDetailActivity detail = startNext(NewsDetailActivity.class);
        waitFor(() -> shows(detail, first));
    }
}
