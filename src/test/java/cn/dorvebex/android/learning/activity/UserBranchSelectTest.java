package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choose specialties from the home tab: an added specialty is saved for the user on the server and gets its tab on the home. */
public class UserBranchSelectTest extends AppTestBase {

    @Test
    public void anAddedSpecialtyIsSaved() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        assertFalse(shows(main, "神经内科"));

        UserBranchSelectActivity select = MyTab.tapTo(main, "分科订阅", UserBranchSelectActivity.class);
        waitFor(() -> shows(select, "神经内科"));
        tap(select, "神经内科");
        waitFor(() -> server.store().users.get(1L).branches.contains(2));
        assertTrue(server.store().users.get(1L).branches.contains(1));
        // back on the home tab, the added specialty has its tab
        MyTab.tap(select, "关闭");
        shadowOf(main).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> shows(main, "神经内科"));
    }
}
