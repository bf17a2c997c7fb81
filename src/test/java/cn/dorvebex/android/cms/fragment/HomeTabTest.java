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

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.fragment.HomeFindingFragment;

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

    /** The 发现 feed lists the articles the server holds for the user's specialties; a tapped row opens the article. */
    @Test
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
        row.performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra("content_id", 0));
    }

    /** Browse a specialty tab: its related diseases and the featured content of that specialty. */
    @Test
    public void aSpecialtyTabShowsItsKeywordsAndFeaturedContent() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> shows(main, "心房颤动") && shows(main, "心衰患者的血压管理新进展"));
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

    /** Taps the tab with that title (a TabLayout's tab handles the tap in performClick, with no click listener). */
    private static boolean selectTab(View v, String title) {
        if (v instanceof TabLayout) {
            TabLayout tabs = (TabLayout) v;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).view.performClick();
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (selectTab(((ViewGroup) v).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }
}
