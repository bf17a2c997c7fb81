/*
 * Follows an expert from a specialty tab's featured page and checks that the expert tab then shows
 * the follow. The test taps the specialty, scrolls until the expert group shows, taps the row's
 * action button, waits for the toast, then switches to 专家. The static helpers walk the view or
 * fragment tree depth-first: scrollDown moves shown RecyclerViews, find matches exact text,
 * expertTab locates the expert page's view, and row climbs from a matching text up to its item
 * row. The h1600dp qualifier fixes the screen height.
 */
package cn.dorvebex.android.learning.fragment;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Follow an expert on a specialty tab: the server keeps the follow, so the expert tab shows it too. */
@Config(qualifiers = "h1600dp")
public class ExpertFollowTest extends AppTestBase {

    @Test
    public void followsAnExpertOnTheFeaturedPageAndTheExpertTabKeepsIt() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        tap(main, "心血管内科");
        // && binds tighter than ||, so this reads (group shown && expert shown) ||
        // scrollDown(...). scrollDown always returns false, so each failed check scrolls every
        // list 100px and the wait goes on; once both texts show, the scrolling is skipped.
        waitFor(() -> shows(main, "领域专家") && shows(main, "张建华") || scrollDown(main.getWindow().getDecorView()));
        loadsDone(main.getWindow().getDecorView());
        // row returns the nearest ancestor that contains item_action, and that view's follow
        // button is touched.
        touch(row(main.getWindow().getDecorView(), "张建华").findViewById(R.id.item_action));
        waitFor(() -> toastSays("成功关注") && shows(main, "已关注"));

        tap(main, "专家");
        // expertTab is looked up again on each poll, because the expert fragment and its row
        // appear only after the tab switch.
        waitFor(() -> expertTab(main.getSupportFragmentManager()) != null && row(expertTab(main.getSupportFragmentManager()), "张建华") != null);
        TextView again = (TextView) row(expertTab(main.getSupportFragmentManager()), "张建华").findViewById(R.id.item_action);
        // The label is read on each poll, since it can change after the row first shows.
        waitFor(() -> "已关注".equals(again.getText().toString()));
    }

    /** Scrolls each list on screen a step down, as a user does to reach a lower group; false, so that a wait goes on. */
    public static boolean scrollDown(View v) {
        // Only RecyclerViews that are shown are scrolled; every child is still visited, hidden
        // ones included.
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) {
            v.scrollBy(0, 100);
        }
        // The instanceof test sits in the loop condition, so a plain view runs the loop zero
        // times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scrollDown(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    /**
     * Depth-first search in child order for the first TextView whose whole text equals the given
     * one; visibility is not checked, and null means no match.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view of the expert tab's first page (领域专家). */
    static View expertTab(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // A HomeSpecializationTypeExpertFragment2 with children yields its first child
            // fragment's view; any other fragment, or one with no children, is searched through
            // its own child manager.
            View found = f instanceof HomeSpecializationTypeExpertFragment2 && f.getChildFragmentManager().getFragments().size() > 0
                    ? f.getChildFragmentManager().getFragments().get(0).getView() : expertTab(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item row (the view holding R.id.item_action) that shows that text. */
    public static View row(View v, String text) {
        // The text is matched with contains, not equals, so a longer label that includes it also
        // matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            View p = v;
            // findViewById searches a view and its descendants, so the climb stops at the first
            // ancestor holding item_action, or reaches null above the root.
            while (p != null && p.findViewById(R.id.item_action) == null) {
                p = p.getParent() instanceof View ? (View) p.getParent() : null;
            }
            return p;
        }
        // Only VISIBLE groups are descended into, so rows on hidden pages are skipped; a TextView
        // is matched before any visibility check.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = row(((ViewGroup) v).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
