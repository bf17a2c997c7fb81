package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.GiftSteps;

import org.junit.Test;

/** Browse the industry-news list from the home tab's 资讯 module: the news the server holds, no research; a news opens its article. */
public class NewsListTest extends AppTestBase {

    @Test
    public void listsTheNews() {
        NewsListActivity page = HomeTab.module(HomeTab.open(), "资讯", NewsListActivity.class);
        waitFor(() -> shows(page, "心衰患者的血压管理新进展") && shows(page, "肺癌免疫治疗的联合用药"));
        assertFalse(shows(page, "房颤导管消融术后复发的危险因素"));
        GiftSteps.tap(page, "肺癌免疫治疗的联合用药");
        NewsDetailActivity detail = startNext(NewsDetailActivity.class);
        waitFor(() -> shows(detail, "肺癌免疫治疗的联合用药"));
    }
}
