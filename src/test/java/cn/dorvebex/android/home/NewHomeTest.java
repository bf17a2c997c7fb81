package cn.dorvebex.android.home;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.find;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.tap;

import android.app.Dialog;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.HomeActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.guideline.activity.GuideHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new home: a recommendation marked 不感兴趣 is gone, also when the home opens again; a branch page shows that
 * branch's content; a module of the grid opens its home.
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
        title.findViewById(R.id.itemImg).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.feed_item_menu_no_interested).performClick();
        waitFor(() -> !shows(recommended, "心衰患者的血压管理新进展"));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(again, "推荐");
        View recommendedAgain = page(again);
        waitFor(() -> shows(recommendedAgain, "房颤导管消融术后复发的危险因素"));
        waitFor(() -> !shows(recommendedAgain, "心衰患者的血压管理新进展"));

        tap(again, "心血管内科");
        waitFor(() -> shows(again, "2024中国心力衰竭诊断和治疗指南"));

        waitFor(() -> find(again.getWindow().getDecorView(), "指南") != null);
        tap(again, "指南");
        startNext(GuideHomeActivity.class);
    }

    /** The 推荐 page (the 发现 page beside it lists articles too). */
    static View page(HomeActivity home) {
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RecommendListFragment && f.getView() != null));
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RecommendListFragment).findFirst().get().getView();
    }
}
