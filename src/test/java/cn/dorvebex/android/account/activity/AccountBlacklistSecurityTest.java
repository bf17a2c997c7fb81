package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.BlacklistApi;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.server.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/** My blacklist (a user blocked from her page is listed in 设置 › 黑名单, a small avatar beside her name, with the one blocked before, and removed there; one blocked before is freed from his page, and his 更多 offers to free him) and changing the password with a wrong old one. */
public class AccountBlacklistSecurityTest extends AppTestBase {

    @Test
    public void aUserBlockedFromHerPageIsListedAndRemoved() throws Exception {
        AccountHomeOtherActivity li = AccountHomeOtherTest.author(AccountHomeOtherTest.liTopic());
        MyTab.tap(li, "更多");
        touch(li.moreMenuPopup.getContentView().findViewById(R.id.tv_user_black_remove));
        touch(li.confirmDialog.findViewById(R.id.btn_dialog_ok));
        waitUntil(() -> li.userInfo.blocked);

        BlackUserListActivity list = MyTab.tapTo(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "黑名单", BlackUserListActivity.class);
        // each blocked user is a row of her own: 赵医生 (blocked before) shows beside 李医生
        waitUntil(() -> texts(list.getWindow().getDecorView()).containsAll(java.util.List.of("李医生", "赵医生")));
        UserMessagesTest.avatarBeside(list, "赵医生");
        MyTab.tap(list, "解除");
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("已解除"));
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        JSONObject left = new JSONObject(BlacklistApi.getBlacklist(token, null, "user", 0, 20));
        assertEquals(1, left.getJSONArray("data_list").length());
        assertEquals(3, left.getJSONArray("data_list").getJSONObject(0).getLong("resource_id"));
    }

    /** 设置 › 黑名单 with 赵医生 and 周药师 freed: 周药师's 已解除 asked and cancelled, then 赵医生's confirmed, blocks 赵医生 again, not 周药师. */
    @Test
    public void blockingAgainBlocksTheRowTapped() throws Exception {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        BlacklistApi.updateBlacklist(token, 4, "user", "add");
        BlackUserListActivity list = MyTab.tapTo(MyTab.tapTo(main, "设置", SettingActivity.class), "黑名单", BlackUserListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).containsAll(java.util.List.of("赵医生", "周药师")));
        for (String name : new String[]{"周药师", "赵医生"}) {
            touch(buttonBeside(list, name));
            waitUntil(() -> "已解除".contentEquals(((TextView) buttonBeside(list, name)).getText()));
        }
        touch(buttonBeside(list, "周药师"));
        touch(list.loadingDialog.findViewById(R.id.btn_dialog_cancel));
        touch(buttonBeside(list, "赵医生"));
        touch(list.loadingDialog.findViewById(R.id.btn_dialog_ok));
        waitUntil(() -> list.updateTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        JSONObject left = new JSONObject(BlacklistApi.getBlacklist(token, null, "user", 0, 20));
        assertEquals(1, left.getJSONArray("data_list").length());
        assertEquals(3, left.getJSONArray("data_list").getJSONObject(0).getLong("resource_id"));
    }

    private static android.view.View buttonBeside(BlackUserListActivity list, String name) {
        android.view.View row = MyTab.find(list.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.unfollow_button) == null) {
            row = (android.view.View) row.getParent();
        }
        return row.findViewById(R.id.unfollow_button);
    }

    /** 首页 › 赵医生 (blocked in the seeds): his page's own 解除黑名单, 是, with the 更多 popup never opened. */
    @Test
    public void aBlockedDoctorIsFreedFromHisPage() throws Exception {
        MainTabActivity main = HomeTab.open();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("赵医生"));
        shadowOf(app()).clearNextStartedActivities();
        GiftSteps.tap(main, "赵医生");
        AccountHomeOtherActivity zhao = startNext(AccountHomeOtherActivity.class);
        MyTab.tap(zhao, "解除黑名单"); // shown once the page knows he is blocked
        GiftSteps.tapInDialog("是");
        waitUntil(() -> texts(zhao.getWindow().getDecorView()).contains("+关注"));
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        assertEquals(0, new JSONObject(BlacklistApi.getBlacklist(token, null, "user", 0, 20)).getJSONArray("data_list").length());
    }

    /** 李医生 blocked from her page, then 赵医生 freed, blocked again and freed from his: 李医生 stays on the blacklist the circles read. */
    @Test
    public void freeingTheLastBlockedDoctorKeepsTheOneBefore() {
        AccountHomeOtherActivity li = AccountHomeOtherTest.author(AccountHomeOtherTest.liTopic());
        MyTab.tap(li, "更多");
        touch(li.moreMenuPopup.getContentView().findViewById(R.id.tv_user_black_remove));
        touch(li.confirmDialog.findViewById(R.id.btn_dialog_ok));
        waitUntil(() -> li.userInfo.blocked);

        MainTabActivity main = HomeTab.open();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("赵医生"));
        shadowOf(app()).clearNextStartedActivities();
        GiftSteps.tap(main, "赵医生");
        AccountHomeOtherActivity zhao = startNext(AccountHomeOtherActivity.class);
        MyTab.tap(zhao, "解除黑名单");
        GiftSteps.tapInDialog("是");
        waitUntil(() -> !zhao.userInfo.blocked);
        MyTab.tap(zhao, "更多");
        touch(zhao.moreMenuPopup.getContentView().findViewById(R.id.tv_user_black_remove));
        touch(zhao.confirmDialog.findViewById(R.id.btn_dialog_ok));
        waitUntil(() -> zhao.userInfo.blocked);
        MyTab.tap(zhao, "解除黑名单");
        GiftSteps.tapInDialog("是");
        waitUntil(() -> !zhao.userInfo.blocked);
        String mine = PrefsHolder.settingPrefs.getString("user_black_users_" + PrefsHolder.userPrefs.getString("user_id", ""), "");
        assertTrue(mine, mine.contains("," + li.userInfo.userId + ","));
    }

    /** 首页 › 赵医生 (blocked in the seeds): his user info landing after the blacklist's answer leaves 更多 offering 解除黑名单. */
    @Test
    public void aBlockedDoctorsMoreOffersToFreeHim() {
        MainTabActivity main = HomeTab.open();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("赵医生"));
        CountDownLatch blackShown = new CountDownLatch(1);
        StandInServer.Handler info = server.handler("api.clinic-portal.example/user/info");
        server.route("api.clinic-portal.example/user/info", (r, db) -> {
            blackShown.await(10, TimeUnit.SECONDS); // answers once the page shows the blacklist's answer
            return info.handle(r, db);
        });
        shadowOf(app()).clearNextStartedActivities();
        GiftSteps.tap(main, "赵医生");
        AccountHomeOtherActivity zhao = startNext(AccountHomeOtherActivity.class);
        waitUntil(() -> texts(zhao.getWindow().getDecorView()).contains("解除黑名单"));
        blackShown.countDown();
        MyTab.tap(zhao, "更多"); // once the user info landed
        assertEquals("解除黑名单", ((TextView) zhao.moreMenuPopup.getContentView().findViewById(R.id.tv_user_black_remove)).getText().toString());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        AccountManageActivity manage = MyTab.tapTo(MyTab.tapTo(main, "设置", SettingActivity.class), "帐号管理", AccountManageActivity.class);
        UserPwdUpdActivity password = MyTab.tapTo(manage, "修改密码", UserPwdUpdActivity.class);
        ((EditText) password.findViewById(R.id.old_password_input)).setText("nope1234");
        ((EditText) password.findViewById(R.id.old_password_hint)).setText("Wang2025");
        MyTab.tap(password, "确认修改");
        waitUntil(() -> Shown.message("原密码错误"));
        assertFalse(password.isFinishing());
    }
}
