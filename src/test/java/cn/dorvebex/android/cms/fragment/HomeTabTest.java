package cn.dorvebex.android.cms.fragment;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;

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

    /** Browse a specialty tab: its related diseases and the featured content of that specialty. */
    @Test
    public void aSpecialtyTabShowsItsKeywordsAndFeaturedContent() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(selectTab(main.getWindow().getDecorView(), "心血管内科"));
        waitFor(() -> shows(main, "心房颤动") && shows(main, "心衰患者的血压管理新进展"));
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
