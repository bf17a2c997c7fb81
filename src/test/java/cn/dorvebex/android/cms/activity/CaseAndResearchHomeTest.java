package cn.dorvebex.android.cms.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.server.StandInServer;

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
    public void everyAdvertOfAFullFirstPageGetsARow() {
        // the case list's place holds a full first page: six adverts
        for (int i = 1; i <= 6; i++) {
            server.store().seed.setProperty("ad.4" + i, "dorvebex_app_classical|病例广告" + i + "|https://m.clinic-portal.example/img/ad.png|https://m.clinic-portal.example/ad/" + i);
        }
        CaseHomeActivity page = HomeTab.module(HomeTab.open(), "经典病例", CaseHomeActivity.class);
        waitFor(() -> shows(page, "急性缺血性卒中溶栓一例"));
        loadsDone(page.getWindow().getDecorView());
        android.view.View row = cn.dorvebex.android.activity.MyTab.find(page.getWindow().getDecorView(), "急性缺血性卒中溶栓一例");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (android.view.View) row.getParent();
        }
        android.widget.ListAdapter list = ((android.widget.ListView) row.getParent()).getAdapter();
        // the adapter shows an advert as view type 2
        assertEquals(6, java.util.stream.IntStream.range(0, list.getCount()).filter(p -> list.getItemViewType(p) == 2).count());
    }

    @Test
    public void aNextPageOfCasesThatFailedIsAskedForAgain() {
        seedCases();
        StandInServer.Handler cases = server.handler("api.clinic-portal.example/cms/list_by_branchs");
        int[] thirdPages = {0};
        server.route("api.clinic-portal.example/cms/list_by_branchs", (r, db) ->
                "40".equals(r.get("start")) && thirdPages[0]++ == 0 ? java.util.Map.of("err_msg", "服务器繁忙") : cases.handle(r, db));
        CaseHomeActivity page = HomeTab.module(HomeTab.open(), "经典病例", CaseHomeActivity.class);
        waitFor(() -> shows(page, "急性缺血性卒中溶栓一例"));
        android.widget.ListView list = caseList(page);
        // the finger drags the list to its end: the third page fails once, then is asked for again and shows
        for (int i = 0; i < 30 && !shows(page, "随访病例50"); i++) {
            drag(list, 0.5f, 0.9f, 0.5f, 0.1f);
            loadsDone(list);
        }
        assertTrue(shows(page, "随访病例50"));
    }

    @Test
    public void anAdvertInViewIsReportedOnce() {
        seedCases();
        for (int i = 1; i <= 6; i++) {
            server.store().seed.setProperty("ad.4" + i, "dorvebex_app_classical|病例广告" + i + "|https://m.clinic-portal.example/img/ad.png|https://m.clinic-portal.example/ad/" + i);
        }
        java.util.Map<String, Integer> reports = new java.util.concurrent.ConcurrentHashMap<>();
        server.route("api.clinic-portal.example/promotion-api/adshow", (r, db) -> reports.merge(r.get("advert_id"), 1, Integer::sum));
        CaseHomeActivity page = HomeTab.module(HomeTab.open(), "经典病例", CaseHomeActivity.class);
        waitFor(() -> shows(page, "急性缺血性卒中溶栓一例"));
        android.widget.ListView list = caseList(page);
        // the finger moves the list up a little, twice: the adverts in view stay in view
        drag(list, 0.5f, 0.6f, 0.5f, 0.5f);
        drag(list, 0.5f, 0.6f, 0.5f, 0.5f);
        loadsDone(list);
        assertFalse(reports.isEmpty());
        assertEquals("adverts reported: " + reports, reports.size(), reports.values().stream().mapToInt(n -> n).sum());
    }

    /** Forty-one older cases besides the seeded two: the case list has three pages. */
    private void seedCases() {
        for (int i = 10; i <= 50; i++) {
            server.store().seed.setProperty("content.3" + i, "classical|2|随访病例" + i + "|患者随访一年。|" + (1760000000 - i));
        }
    }

    private static android.widget.ListView caseList(CaseHomeActivity page) {
        loadsDone(page.getWindow().getDecorView());
        android.view.View row = cn.dorvebex.android.activity.MyTab.find(page.getWindow().getDecorView(), "急性缺血性卒中溶栓一例");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (android.view.View) row.getParent();
        }
        return (android.widget.ListView) row.getParent();
    }

    @Test
    public void researchIsListed() {
        ResearchHomeActivity page = HomeTab.module(HomeTab.open(), "进展", ResearchHomeActivity.class);
        waitFor(() -> shows(page, "房颤导管消融术后复发的危险因素"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("[心血管内科]"));
        assertFalse(shows(page, "重新加载")); // the list loaded: no reload bar over it
    }
}
