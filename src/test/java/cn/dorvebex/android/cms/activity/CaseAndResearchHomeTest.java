package cn.dorvebex.android.cms.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.cms.fragment.HomeTab;

import org.junit.Test;

/** Browse classical cases and the latest research from the home tab's modules: the "全部" tab lists what the server holds of each kind. */
public class CaseAndResearchHomeTest extends AppTestBase {

    @Test
    public void classicalCasesAreListed() {
        // the case screen builds its tabs (and the "全部" page) from the user's subscribed specialties
        CaseHomeActivity page = HomeTab.module(HomeTab.open(), "经典病例", CaseHomeActivity.class);
        waitFor(() -> shows(page, "急性缺血性卒中溶栓一例"));
        assertFalse(shows(page, "心衰患者的血压管理新进展"));
        // the row names the case's specialty
        assertTrue(texts(page.getWindow().getDecorView()).contains("[神经内科]"));
        // a case opens its article
        cn.dorvebex.android.gift.GiftSteps.tap(page, "急性缺血性卒中溶栓一例");
        cn.dorvebex.android.learning.activity.NewsDetailActivity article = startNext(cn.dorvebex.android.learning.activity.NewsDetailActivity.class);
        waitFor(() -> shows(article, "急性缺血性卒中溶栓一例"));
    }

    @Test
    public void researchIsListed() {
        ResearchHomeActivity page = HomeTab.module(HomeTab.open(), "进展", ResearchHomeActivity.class);
        waitFor(() -> shows(page, "房颤导管消融术后复发的危险因素"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("[心血管内科]"));
        assertFalse(shows(page, "重新加载")); // the list loaded: no reload bar over it
    }
}
