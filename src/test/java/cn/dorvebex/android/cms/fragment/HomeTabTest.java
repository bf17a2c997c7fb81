package cn.dorvebex.android.cms.fragment;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountHomeOtherActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.fragment.HomeFindNewsFragment;
import cn.dorvebex.android.learning.fragment.HomeFindResearchFragment;
import cn.dorvebex.android.learning.fragment.HomeFindingFragment;
import cn.dorvebex.android.learning.fragment.HomeHotListFragment;
import cn.dorvebex.android.learning.fragment.HomeSpecializationFragment2;
import cn.dorvebex.android.learning.fragment.HomeSpecializationIndexFragment2;
import cn.dorvebex.android.learning.fragment.HomeSpecializationTypeFragment2;
import cn.dorvebex.android.learning.fragment.RecommendListFragment;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.model.MessageData;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browse the home tab: the fixed sub-tabs, then one tab per specialty the user subscribed to on the server. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void showsTheSubTabsAndTheSubscribedSpecialties() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "资讯") && shows(main, "心血管内科") && shows(main, "肿瘤科"));
        assertFalse(shows(main, "神经内科"));
    }

    /** The 发现 feed lists the articles the server holds for the user's specialties, e信使 messages and doctors to follow; a tap opens each. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void theFindingFeedListsArticlesAndARowOpens() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "发现") && shows(main, "心血管内科"));
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && f.getChildFragmentManager().getFragments().stream().anyMatch(HomeFindingFragment.class::isInstance)));
        View feed = main.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(HomeFindingFragment.class::isInstance).findFirst().get().getView();
        waitFor(() -> shows(feed, "心衰患者的血压管理新进展"));
        shadowOf(app()).clearNextStartedActivities();
        View row = textView(feed, "心衰患者的血压管理新进展");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        touch(row);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra("content_id", 0));
        // between the articles, an e信使 message that pays maili opens that message
        waitFor(() -> shows(feed, "高血压联合用药要点") && shows(feed, "3麦粒"));
        GiftSteps.tap(feed, "高血压联合用药要点");
        next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, ((MessageData) next.getSerializableExtra("data")).id);
        // its 医生推荐 row: a doctor the reader does not follow opens that doctor's page
        waitFor(() -> shows(feed, "李医生"));
        GiftSteps.tap(feed, "李医生");
        AccountHomeOtherActivity doctor = startNext(AccountHomeOtherActivity.class);
        waitFor(() -> shows(doctor, "李医生"));
    }

    /** Back on 首页 from 我的, the 发现 feed's 医生推荐 row shows each doctor once. */
    @Test
    public void theRecommendedDoctorsShowOnceAfterAnotherTab() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "孙医生"));
        MyTab.tap(main, "我的");
        waitFor(() -> shows(main, "设置") && !shows(main, "孙医生"));
        MyTab.tap(main, "首页");
        waitFor(() -> shows(main, "孙医生"));
        loadsDone(main.getWindow().getDecorView());
        java.util.List<String> shown = texts(main.getWindow().getDecorView());
        for (String doctor : new String[] {"李医生", "赵医生", "孙医生"}) {
            assertEquals(doctor, 1, java.util.Collections.frequency(shown, doctor));
        }
    }

    /** The 推荐 sub-tab recommends the subscribed specialties' content, and no other's; a pull brings more, above a tip that reloads. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void theRecommendTabShowsTheSpecialtiesContent() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "推荐"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "推荐"));
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && f.getChildFragmentManager().getFragments().stream().anyMatch(RecommendListFragment.class::isInstance)));
        View recommended = main.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(RecommendListFragment.class::isInstance).findFirst().get().getView();
        waitFor(() -> shows(recommended, "心衰患者的血压管理新进展") && shows(recommended, "肺癌免疫治疗的联合用药"));
        assertFalse(shows(recommended, "急性缺血性卒中溶栓一例"));
        // pulled down, the list puts the fresh items above a tip row that marks where they end; a tap on it reloads
        ListView list = recommended.findViewById(R.id.list_view);
        loadsDone(recommended);
        int before = list.getCount();
        pull(list);
        waitFor(() -> list.getCount() > before && shows(recommended, "上次看到这里，点击刷新"));
        loadsDone(recommended);
        int pulled = list.getCount();
        GiftSteps.tap(recommended, "上次看到这里，点击刷新");
        waitFor(() -> list.getCount() > pulled && shows(recommended, "上次看到这里，点击刷新"));
    }

    /** Drags the list down from its top, as a finger pulls to refresh. */
    private static void pull(ListView list) {
        drag(list, 0.5f, 0.02f, 0.5f, 0.7f);
    }

    /** The 最热, 资讯 and 进展 sub-tabs list their rows (资讯 and 进展 with their days, as given in any zone), with no 重新加载 bar over them. */
    @Test
    public void theHotNewsAndResearchTabsListTheirRows() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "进展"));
        // the second row of 最热 and of 资讯 shows below the first; 资讯's first row and 进展's row show their days (最热 shows none)
        String[][] tabs = {{"最热", "肺癌免疫治疗的联合用药", ""}, {"资讯", "肺癌免疫治疗的联合用药", "2025-12-16"},
                {"进展", "房颤导管消融术后复发的危险因素", "2025-12-14"}};
        Class<?>[] pages = {HomeHotListFragment.class, HomeFindNewsFragment.class, HomeFindResearchFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            String[] tab = tabs[i];
            Class<?> type = pages[i];
            assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), tab[0]));
            waitFor(() -> subPage(main, type) != null && shows(subPage(main, type), tab[1]) && shows(subPage(main, type), tab[2]));
            assertFalse(tab[0], shows(subPage(main, type), "重新加载"));
        }
    }

    /** The view of the home tab's sub-page of that type, or null. */
    private static View subPage(MainTabActivity main, Class<?> type) {
        return main.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(type::isInstance).map(Fragment::getView).filter(java.util.Objects::nonNull).findFirst().orElse(null);
    }

    /** Browse a specialty tab: its related diseases and the featured content of that specialty. */
    @Test
    public void aSpecialtyTabShowsItsKeywordsAndFeaturedContent() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> shows(main, "心房颤动") && shows(main, "心衰患者的血压管理新进展"));
    }

    /** On a specialty's 精选 page, a 学术资讯 row opens its own article and a 经典病例 row its own case page. */
    @Test
    public void aFeaturedRowOpensItsOwnArticle() throws Exception {
        MainTabActivity main = HomeTab.open();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> featured(main) != null && shows(featured(main), "房颤导管消融术后复发的危险因素")
                && shows(featured(main), "扩张型心肌病合并室性心动过速一例"));
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(featured(main), "房颤导管消融术后复发的危险因素");
        NewsDetailActivity article = startNext(NewsDetailActivity.class);
        waitFor(() -> shows(article, "房颤导管消融术后复发的危险因素"));
        MyTab.tap(featured(main), "扩张型心肌病合并室性心动过速一例");
        ViewWebActivity page = startNext(ViewWebActivity.class);
        try (java.io.InputStream in = new java.net.URL(shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("扩张型心肌病合并室性心动过速一例"));
        }
    }

    /** A specialty's 病例 page lists the branch's cases; a row opens the case's page on the case library's server. */
    @Test
    public void aSpecialtysCaseRowOpensTheCasePage() throws Exception {
        MainTabActivity main = HomeTab.open();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> specialty(main) != null && shows(specialty(main), "病例"));
        tap(textView(specialty(main), "病例"));
        waitFor(() -> cases(main) != null && shows(cases(main), "扩张型心肌病合并室性心动过速一例"));
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(cases(main), "扩张型心肌病合并室性心动过速一例");
        ViewWebActivity page = startNext(ViewWebActivity.class);
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.contains("/cases.example/m/case/106"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("植入ICD后随访一年未再发晕厥"));
        }
    }

    /** A specialty's 直播, 指南 and 会议 pages list the branch's lives, guidelines and meetings; the place filter goes down a level. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void aSpecialtysLiveGuideAndMeetingPagesShowTheBranchsItems() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> specialty(main) != null && shows(specialty(main), "直播"));
        tap(textView(specialty(main), "直播"));
        waitFor(() -> shows(specialty(main), "高血压指南解读回放"));
        tap(textView(specialty(main), "指南"));
        waitFor(() -> shows(specialty(main), "2024中国心力衰竭诊断和治疗指南") && shows(specialty(main), "高血压患者血压管理专家共识"));
        assertFalse(shows(specialty(main), "非小细胞肺癌免疫治疗临床实践指南"));
        // its filter bar: the year 2024 leaves the 2018 guideline out; 会员 then 完成 keeps the paid one only
        View guides = page(textView(specialty(main), "2024中国心力衰竭诊断和治疗指南"));
        waitFor(() -> shows(guides, "2018中国心力衰竭诊断和治疗指南"));
        touch(guides.findViewById(R.id.guideline_list_filter_pub_date));
        assertFalse(shows(popup(), "翻译")); // the popup shows the years only, no other page's choices
        touch(popup().findViewById(R.id.guideline_list_filter_pub_date_2024));
        waitFor(() -> !shows(guides, "2018中国心力衰竭诊断和治疗指南") && shows(guides, "2024中国心力衰竭诊断和治疗指南"));
        touch(guides.findViewById(R.id.guideline_list_filter_charge));
        touch(popup().findViewById(R.id.guideline_list_filter_charge_vip));
        touch(popup().findViewById(R.id.btn_confirm));
        waitFor(() -> !shows(guides, "2024中国心力衰竭诊断和治疗指南") && shows(guides, "高血压患者血压管理专家共识"));

        tap(textView(specialty(main), "会议"));
        waitFor(() -> shows(specialty(main), "2024中国心血管病大会") && shows(specialty(main), "第十八届全国高血压论坛"));
        // the 会议 page: the pager's page that lists the meetings
        View page = page(textView(specialty(main), "2024中国心血管病大会"));
        touch(page.findViewById(R.id.layout_meeting_region));
        ListView[] levels = new ListView[3];
        waitFor(() -> {
            levels[0] = popup().findViewById(R.id.lv_first);
            levels[1] = popup().findViewById(R.id.lv_second);
            levels[2] = popup().findViewById(R.id.lv_third);
            return levels[0] != null && levels[0].getCount() > 1;
        });
        pick(levels[0], "中国");
        waitFor(() -> levels[1].getCount() > 1);
        pick(levels[1], "上海");
        waitFor(() -> levels[2].getCount() > 1);
        // the levels are columns: 上海's cities show beside the provinces, as high as they need
        android.graphics.Rect province = new android.graphics.Rect(), city = new android.graphics.Rect();
        assertTrue(levels[1].getGlobalVisibleRect(province) && levels[2].getGlobalVisibleRect(city));
        assertTrue(province + " " + city, city.left >= province.right && city.top == province.top && city.height() > 0);
        pick(levels[2], "全部");
        View meetings = page;
        waitFor(() -> !shows(meetings, "2024中国心血管病大会") && shows(meetings, "第十八届全国高血压论坛"));
    }

    /** On a specialty's 会议 page, a year and month keep that month's meetings; back on 全部 years, every month's meetings list again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void allYearsListsEveryMonthsMeetingsAgain() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> specialty(main) != null && shows(specialty(main), "会议"));
        tap(textView(specialty(main), "会议"));
        waitFor(() -> shows(specialty(main), "2024中国心血管病大会") && shows(specialty(main), "第十八届全国高血压论坛"));
        View meetings = page(textView(specialty(main), "2024中国心血管病大会"));
        touch(meetings.findViewById(R.id.layout_meeting_date));
        ListView[] columns = new ListView[2];
        waitFor(() -> {
            columns[0] = popup().findViewById(R.id.lv_first);
            columns[1] = popup().findViewById(R.id.lv_second);
            return columns[0] != null && columns[0].getCount() > 1;
        });
        pick(columns[0], "2024");
        waitFor(() -> columns[1].getCount() > 1);
        pick(columns[1], "7");
        waitFor(() -> shows(meetings, "2024中国心血管病大会") && !shows(meetings, "第十八届全国高血压论坛"));
        touch(meetings.findViewById(R.id.layout_meeting_date));
        pick(columns[0], "全部");
        waitFor(() -> shows(meetings, "2024中国心血管病大会") && shows(meetings, "第十八届全国高血压论坛"));
    }

    /** The open specialty tab's 精选 page (HomeSpecializationIndexFragment2), or null. */
    private static View featured(MainTabActivity main) {
        View tab = specialty(main);
        return tab == null ? null : FragmentManager.findFragment(tab).getChildFragmentManager().getFragments().stream()
                .filter(HomeSpecializationIndexFragment2.class::isInstance).map(Fragment::getView).filter(java.util.Objects::nonNull).findFirst().orElse(null);
    }

    /** The open specialty tab's 病例 page (HomeSpecializationTypeFragment2 of pageIndex 6), or null. */
    private static View cases(MainTabActivity main) {
        View tab = specialty(main);
        return tab == null ? null : FragmentManager.findFragment(tab).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeSpecializationTypeFragment2 && f.requireArguments().getInt("pageIndex") == 6)
                .map(Fragment::getView).filter(java.util.Objects::nonNull).findFirst().orElse(null);
    }

    /** The open specialty tab's view (HomeSpecializationFragment2), or null. */
    private static View specialty(MainTabActivity main) {
        return specialty(main.getSupportFragmentManager());
    }

    private static View specialty(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            View found = f instanceof HomeSpecializationFragment2 && f.isResumed() ? f.getView() : specialty(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pager's page that holds v. */
    private static View page(View v) {
        while (!(v.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        touch(v);
    }

    /** Taps the row of the list that shows that name. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                touchRow(list, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /** The web view that the screen shows, or null. */
    public static android.webkit.WebView webView(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof android.webkit.WebView) && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof android.webkit.WebView ? (android.webkit.WebView) v : null;
    }

    private static View textView(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
