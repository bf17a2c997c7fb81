package cn.dorvebex.android.home;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.find;
import static cn.dorvebex.android.activity.MyTab.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.HomeActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewImageActivityTest;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.guideline.activity.GuideHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home: a recommendation marked 不感兴趣 is gone, also when the home opens again; a branch page shows that
 * branch's content with its dates; each module of the grid opens its area. The first test builds the new home
 * (activity.HomeActivity), which nothing in the app starts: UserBranchSelectActivity only names it in the result
 * intent that it hands back to its caller (the home tab's HomeFragment); the home tab's 推荐 is the next test's.
 */
public class NewHomeTest extends AppTestBase {

    @Test
    public void aDislikedRecommendationIsGoneAndAModuleOpensItsHome() {
        UserLogin.doctorWang();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shows(home, "推荐"));
        tap(home, "推荐");
        View recommended = page(home);
        waitFor(() -> shows(recommended, "心衰患者的血压管理新进展"));
        View title = find(recommended, "心衰患者的血压管理新进展");
        while (title.findViewById(R.id.itemImg) == null) {
            title = (View) title.getParent();
        }
        touch(title.findViewById(R.id.itemImg));
        Dialog menu = ShadowDialog.getLatestDialog();
        touch(menu.findViewById(R.id.feed_item_menu_no_interested));
        waitFor(() -> !shows(recommended, "心衰患者的血压管理新进展"));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(again, "推荐");
        View recommendedAgain = page(again);
        waitFor(() -> shows(recommendedAgain, "房颤导管消融术后复发的危险因素"));
        waitFor(() -> !shows(recommendedAgain, "心衰患者的血压管理新进展"));

        tap(again, "心血管内科");
        waitFor(() -> shows(again, "2024中国心力衰竭诊断和治疗指南"));
        // the guideline shows the day it was published (guide.1 in the seed), in any zone the device has
        waitFor(() -> shows(again, "2024-05-01"));

        waitFor(() -> find(again.getWindow().getDecorView(), "指南") != null);
        tap(again, "指南");
        startNext(GuideHomeActivity.class);
    }

    /** The home tab's 推荐: a recommendation marked 不感兴趣 from its 更多 menu is gone, also when the app opens again. */
    @Test
    public void aRecommendationMarkedNotInterestedLeavesTheHomeTab() {
        MainTabActivity main = HomeTab.open();
        View recommended = recommendPage(main);
        // the page loads twice (its first showing and the tab's tap); the second load's tip says it is done
        waitFor(() -> shows(recommended, "心衰患者的血压管理新进展") && shows(recommended, "为你推荐了"));
        View row = find(recommended, "心衰患者的血压管理新进展");
        while (row.findViewById(R.id.recommend_more) == null) {
            row = (View) row.getParent();
        }
        View more = row.findViewById(R.id.recommend_more); // the row's 更多
        assertTrue(more.isShown() && more.getWidth() > 0);
        touch(more);
        GiftSteps.tapInDialog("不感兴趣");
        waitFor(() -> !shows(recommended, "心衰患者的血压管理新进展") && shows(recommended, "肺癌免疫治疗的联合用药"));

        View again = recommendPage(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        waitFor(() -> shows(again, "肺癌免疫治疗的联合用药"));
        assertFalse(shows(again, "心衰患者的血压管理新进展"));
    }

    /** The home tab's 推荐 page (learning.fragment.RecommendListFragment), once its tab is tapped. */
    static View recommendPage(MainTabActivity main) {
        waitFor(() -> HomeTab.selectTab(main.getWindow().getDecorView(), "推荐"));
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && f.getChildFragmentManager().getFragments().stream().anyMatch(cn.dorvebex.android.learning.fragment.RecommendListFragment.class::isInstance)));
        return main.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(cn.dorvebex.android.learning.fragment.RecommendListFragment.class::isInstance).findFirst().get().getView();
    }

    /** The 推荐 page (the 发现 page beside it lists articles too). */
    static View page(HomeActivity home) {
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RecommendListFragment && f.getView() != null));
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RecommendListFragment).findFirst().get().getView();
    }

    /** Each area has a way in from the 发现 page's module grid. */
    @Test
    public void eachModuleOfTheGridOpensItsArea() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        String[][] modules = {{"指南", "GuideHomeActivity"}, {"用药", "DrugsCatHomeActivity"}, {"会议", "MeetingHomeActivity"},
                {"资讯", "NewsListActivity"}, {"病例交流", "CaseCommunicationActivity"}, {"圈子", "GroupHomeActivity"},
                {"麦粒商城", "GiftHomeActivity"}, {"进展", "ResearchHomeActivity"}, {"知识库", "KnowledgeBaseActivity"},
                {"经典病例", "CaseHomeActivity"}, {"调研", "ESurveyNotesActivity"}, {"任务", "GoldCoinTaskListActivity"}};
        waitFor(() -> main.findViewById(R.id.gvp) != null && find(main.findViewById(R.id.gvp), "调研") != null);
        // a module shows its icon above its name
        View guides = (View) find(main.findViewById(R.id.gvp), "指南").getParent();
        waitFor(() -> ViewImageActivityTest.served(guides.findViewById(R.id.img_main)));
        for (String[] module : modules) {
            shadowOf(app()).clearNextStartedActivities();
            HomeTab.tapModule(main, module[0]);
            Intent next = shadowOf(app()).peekNextStartedActivity();
            assertTrue(module[0], next != null && next.getComponent().getClassName().endsWith("." + module[1]));
        }
    }
}
