package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choose specialties from the home tab: an added or removed specialty is saved for the user on the server, and the home's tabs follow. */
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
        // 排序 shows a 移除 mark on each of my channels, the second row's too; 完成 saves the removal
        MyTab.tap(select, "排序");
        waitFor(() -> channel(select, "肿瘤科") != null && channel(select, "肿瘤科").findViewById(R.id.iv_select).isShown());
        tap(channel(select, "肿瘤科"), "移除");
        MyTab.tap(select, "完成");
        waitFor(() -> !server.store().users.get(1L).branches.contains(3));
        // back on the home tab, the added specialty has its tab, the removed one none
        MyTab.tap(select, "关闭");
        shadowOf(main).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> shows(main, "神经内科") && !shows(main, "肿瘤科"));
    }

    @Test
    public void aSaveThatFoundNoNetworkIsNotSentAgainWithTheNextOne() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        UserBranchSelectActivity select = MyTab.tapTo(main, "分科订阅", UserBranchSelectActivity.class);
        waitFor(() -> shows(select, "神经内科"));
        // offline, the added specialty stays on the phone
        online(false);
        tap(select, "神经内科");
        waitFor(() -> Shown.message("网络连接不可用，请稍后再试"));
        online(true);
        // back online, 肿瘤科 removed: the server gets what the screen shows, 神经内科 in and 肿瘤科 out
        MyTab.tap(select, "排序");
        waitFor(() -> channel(select, "肿瘤科") != null && channel(select, "肿瘤科").findViewById(R.id.iv_select).isShown());
        tap(channel(select, "肿瘤科"), "移除");
        MyTab.tap(select, "完成");
        waitFor(() -> server.store().users.get(1L).branches.contains(2));
        assertFalse(server.store().users.get(1L).branches.contains(3));
    }

    @Test
    public void aSaveTheServerRefusesShowsItsMessage() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        UserBranchSelectActivity select = MyTab.tapTo(main, "分科订阅", UserBranchSelectActivity.class);
        waitFor(() -> shows(select, "神经内科"));
        // the login ran out meanwhile: the server refuses the save with its err_msg, and the screen says so
        server.store().sessions.clear();
        tap(select, "神经内科");
        waitFor(() -> Shown.message("登录已失效，请重新登录"));
    }

    /** The cell of my channels' grid that shows that name, or null. */
    private static View channel(Activity select, String name) {
        RecyclerView mine = select.findViewById(R.id.fixed_recycler);
        for (int i = 0; i < mine.getChildCount(); i++) {
            if (name.contentEquals(((TextView) mine.getChildAt(i).findViewById(R.id.tv_keywords)).getText())) {
                return mine.getChildAt(i);
            }
        }
        return null;
    }
}
