package cn.dorvebex.android.cms.fragment;

import static cn.dorvebex.android.AppTestBase.startNext;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.gift.GiftSteps;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home tab as a logged-in user reaches it: the 发现 page's module grid, the search box and the sub-tabs. */
public final class HomeTab {

    private HomeTab() {
    }

    /** Logs in doctor_wang and starts the main tabs, which open on the home tab. */
    public static MainTabActivity open() {
        UserLogin.doctorWang();
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** Taps the module of the 发现 page's grid that shows this word, and returns the screen it opened. */
    public static <T extends Activity> T module(MainTabActivity main, String word, Class<T> next) {
        tapModule(main, word);
        return startNext(next);
    }

    /** Taps the module of the 发现 page's grid that shows this word. */
    public static void tapModule(MainTabActivity main, String word) {
        waitFor(() -> main.findViewById(R.id.gvp) != null && GiftSteps.shows(main.findViewById(R.id.gvp), word));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GiftSteps.tap(main.findViewById(R.id.gvp), word);
    }

    /** Taps the search box at the top of the home tab, and returns the search page it opened. */
    public static <T extends Activity> T search(MainTabActivity main, Class<T> next) {
        View box = main.findViewById(R.id.hot_search_view);
        waitFor(() -> box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cn.dorvebex.android.AppTestBase.touch(box);
        return startNext(next);
    }

    /** Taps the sub-tab with that title, once it shows (the tab strip scrolled to it as a finger does). */
    public static boolean selectTab(View v, String title) {
        if (v instanceof TabLayout) {
            TabLayout tabs = (TabLayout) v;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                View tab = tabs.getTabAt(i).view;
                if (title.equals(String.valueOf(tabs.getTabAt(i).getText())) && tab.isShown() && tab.getWidth() > 0) {
                    cn.dorvebex.android.AppTestBase.touch(tab);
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
