package cn.dorvebex.android.eclass;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.eclass.activity.EClassHomeActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.eclass.fragment.EClassHomeFragment;
import cn.dorvebex.android.eclass.fragment.EclassBranchContentFragment;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The e脉播 tab: upcoming lives and the page a live opens, a branch channel and its time filter, booking and cancelling a live (my appointments), the search,
 * history, collection and 全部 links, following a project. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class EclassTabTest extends AppTestBase {

    @Test
    public void theTabShowsTheBannerLivesAndReplays() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main, "心衰药物治疗直播") && shows(main, "脑卒中急救流程"));
        java.util.ArrayList<android.view.View> banner = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(banner, "e脉播年度盛典", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        org.junit.Assert.assertFalse(banner.isEmpty());
    }

    @Test
    public void aLiveCardOpensTheLivePage() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main.findViewById(R.id.recent_live_container), "心衰药物治疗直播"));
        touch(((ViewGroup) main.findViewById(R.id.recent_live_container)).getChildAt(0));
        assertEquals("https://m.clinic-portal.example/class/live/1", shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aBranchChannelListsThatBranchsClasses() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main, "心衰药物治疗直播"));
        EClassHomeFragment home = (EClassHomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EClassHomeFragment).findFirst().get();
        MyTab.tap(main, "心血管内科"); // the tabs: 发现, 综合学科, then doctor_wang's branches 心血管内科, 肿瘤科
        View[] branch = new View[1];
        waitFor(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EclassBranchContentFragment
                && (branch[0] = f.getView()) != null && shows(branch[0], "陈教授 瑞金医院") && !shows(branch[0], "肺癌免疫治疗病例讨论")));
        // the time filter: 近期直播 keeps the lives to come in the list (the picks above it stay)
        MyTab.tap(branch[0], "时间不限");
        View times = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertFalse(shows(times, "专题")); // the type choices show only under the type tab
        MyTab.tap(times, "近期直播");
        waitFor(() -> !shows(branch[0], "陈教授 瑞金医院") && shows(branch[0], "张教授 北京协和医院"));
    }

    @Test
    public void aFilteredBranchListIsNotWhatTheNextStartKeeps() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View first = openBranch(main);
        MyTab.tap(first, "时间不限");
        MyTab.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "近期直播");
        waitFor(() -> !shows(first, "陈教授 瑞金医院") && shows(first, "张教授 北京协和医院"));
        loadsDone(main.getWindow().getDecorView());
        // started again while the server can't be reached, the channel shows the branch's classes it kept, not the lives filtered before
        server.stop();
        openBranch(Robolectric.buildActivity(MainTabActivity.class).setup().get());
    }

    /** Opens doctor_wang's 心血管内科 channel on the e脉播 tab and returns its page once it lists that branch's classes. */
    static View openBranch(MainTabActivity main) {
        touch(main.findViewById(R.id.main_tab_eclass));
        MyTab.tap(main, "心血管内科");
        EClassHomeFragment home = (EClassHomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EClassHomeFragment).findFirst().get();
        View[] branch = new View[1];
        waitFor(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EclassBranchContentFragment
                && (branch[0] = f.getView()) != null && shows(branch[0], "陈教授 瑞金医院")));
        return branch[0];
    }

    @Test
    public void aBranchAddedInTheBranchEditorGetsItsTab() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main, "心衰药物治疗直播") && shows(main, "肿瘤科"));
        assertFalse(shows(main, "神经内科"));
        // the editor offers the branches doctor_wang has not chosen; adding one saves it, and 关闭 hands the tabs the result
        UserBranchSelectActivity select = MyTab.tapTo(main, "编辑科室", UserBranchSelectActivity.class);
        MyTab.tap(select, "神经内科");
        waitFor(() -> server.store().users.get(1L).branches.contains(2));
        MyTab.tap(select, "关闭");
        shadowOf(main).receiveResult(select.getIntent(), android.app.Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> shows(main, "神经内科"));
    }

    static void tapAction(MainTabActivity main, int container) {
        touch(((ViewGroup) main.findViewById(container)).getChildAt(0).findViewById(R.id.action_text));
    }

    @Test
    public void aBookedLiveIsAmongMyAppointmentsUntilCancelled() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main.findViewById(R.id.recent_live_container), "心衰药物治疗直播"));
        tapAction(main, R.id.recent_live_container);
        waitFor(() -> shows(main.findViewById(R.id.appointment_container), "取消预约"));
        // on its day as given, in any zone the device has
        assertTrue(shows(main.findViewById(R.id.appointment_container), "2030-01-01 19:00"));
        assertEquals(EClassHomeActivity.ORDER_URL, urlOpenedBy(main, "全部预约"));
        tapAction(main, R.id.appointment_container);
        waitFor(() -> main.findViewById(R.id.appointment_section).getVisibility() != android.view.View.VISIBLE);
    }

    /** Taps what shows the word and returns the address of the page that it opened. */
    static String urlOpenedBy(MainTabActivity main, String word) {
        MyTab.tap(main, word);
        return shadowOf(app()).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void theSearchBarHistoryCollectionAndMoreLinksOpenTheirPages() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main, "全部直播") && shows(main, "全部专题"));
        assertEquals(EClassHomeFragment.SEARCH_URL, urlOpenedBy(main, "搜索课程"));
        assertEquals(EClassHomeFragment.WATCH_URL, urlOpenedBy(main, "观看历史"));
        assertEquals(EClassHomeFragment.COLLECT_URL, urlOpenedBy(main, "我的收藏"));
        assertEquals(EClassHomeActivity.LIVE_URL, urlOpenedBy(main, "全部直播"));
        assertEquals(EClassHomeActivity.PROJECT_URL, urlOpenedBy(main, "全部专题"));
    }

    @Test
    public void aProjectCanBeFollowed() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main, "心衰全程管理专题"));
        MyTab.tap(main, "关注");
        waitFor(() -> shows(main, "已关注"));
    }

    @Test
    public void aDragOnTheProjectCardsPagesTheCardsNotTheTab() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_eclass));
        waitFor(() -> shows(main, "心衰全程管理专题"));
        loadsDone(main.getWindow().getDecorView());
        EClassHomeFragment home = (EClassHomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EClassHomeFragment).findFirst().get();
        androidx.viewpager2.widget.ViewPager2 tabs = home.getView().findViewById(R.id.view_pager);
        androidx.viewpager.widget.ViewPager cards = home.getView().findViewById(R.id.special_pager);
        swipe(cards, true); // a finger across the first card, right to left
        assertEquals(1, cards.getCurrentItem());
        assertTrue(MyTab.find(cards, "肿瘤免疫专题").getGlobalVisibleRect(new android.graphics.Rect())); // the next card is in sight
        assertEquals(0, tabs.getCurrentItem()); // and e脉播 stays on 发现
    }
}
