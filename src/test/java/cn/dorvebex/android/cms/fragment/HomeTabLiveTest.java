package cn.dorvebex.android.cms.fragment;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.scrollDown;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Book a live from a specialty tab: the server keeps the booking, so the tab shows it booked when opened again. */
public class HomeTabLiveTest extends AppTestBase {

    @Test
    public void booksALiveFromASpecialtyTab() {
        UserLogin.doctorWang();
        MainTabActivity main = openSpecialty();
        View row = rowOf(main.getWindow().getDecorView(), "心衰药物治疗直播");
        TextView action = (TextView) row.findViewById(R.id.item_action);
        waitFor(() -> "预约".equals(action.getText().toString()));
        touch(action);
        waitFor(() -> toastSays("成功预约") && shows(main, "已预约"));

        MainTabActivity again = openSpecialty();
        waitFor(() -> shows(again, "已预约"));
    }

    private static MainTabActivity openSpecialty() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "心血管内科"));
        // the page lists its groups one under the other: scroll down, as a user does, to the lives
        waitFor(() -> shows(main, "热门直播") && shows(main, "心衰药物治疗直播") || scrollDown(main.getWindow().getDecorView()));
        // the page reads its groups again when the recommended ones come in, which would bring back the state a booking made before it
        loadsDone(main.getWindow().getDecorView());
        return main;
    }

    /** The item row (the view holding R.id.item_action) that shows that title. */
    private static View rowOf(View v, String title) {
        if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
            View p = v;
            while (p != null && p.findViewById(R.id.item_action) == null) {
                p = p.getParent() instanceof View ? (View) p.getParent() : null;
            }
            return p;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) v).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

}
