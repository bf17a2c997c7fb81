package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Union login: after log-out (of a login by password or by SMS code) the device remembers the user, who logs in again with one tap; a device the server doesn't know is refused. */
public class AccountLoginUnionTest extends AppTestBase {

    private static void tapLogin(AccountLoginUnionActivity union) {
        touch(union.findViewById(R.id.agreement_check));
        touch(union.findViewById(R.id.btn_user_login_union_login));
    }

    /** Logs in and out on device-1 (which remembers the user on it), then taps 登录 on the 我的 tab with the given device remembered. */
    private static AccountLoginUnionActivity loggedOutAndBack(String rememberedDevice) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserLogin.doctorWang();
        MyTab.tap(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "退出登录");
        waitUntil(() -> "王医生".equals(PrefsHolder.appPrefs.getString("union_login_user_nick", "")));
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));

        shadowOf(app()).clearNextStartedActivities();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_user));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        // device-9: as when the app's data comes back on another phone, a remembered device the server doesn't know
        PrefsHolder.appPrefs.edit().putString("union_login_deviceId", rememberedDevice).commit();
        MyTab.tap(main, "登录 / 注册");
        AccountLoginUnionActivity union = startNext(AccountLoginUnionActivity.class);
        assertTrue(texts(union.getWindow().getDecorView()).toString().contains("王医生"));
        return union;
    }

    @Test
    public void rememberedUserLogsInAgainFromTheMyTab() {
        tapLogin(loggedOutAndBack("device-1"));
        waitUntil(() -> "1".equals(PrefsHolder.userPrefs.getString("user_id", "")));
        assertTrue(!PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
    }

    @Test
    public void anSmsLoginIsOfferedAgainWhenTheAppStartsAfterLogOut() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserLogin.bySms("13800138000");
        MyTab.open(); // 我的 loads the user and keeps the large form of the photo
        // started again later, still logged in; then logged out
        MainTabActivity main = StartPathTest.startAgain(MainTabActivity.class);
        touch(main.findViewById(R.id.main_tab_user));
        SettingActivity settings = MyTab.tapTo(main, "设置", SettingActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(settings, "退出登录");
        startNext(MainTabActivity.class);

        AccountLoginUnionActivity union = StartPathTest.startAgain(AccountLoginUnionActivity.class);
        assertTrue(texts(union.getWindow().getDecorView()).contains("欢迎回来，王医生"));
        tapLogin(union);
        waitUntil(() -> "1".equals(PrefsHolder.userPrefs.getString("user_id", "")));
    }

    /** 其他方式登录 opens the login screen with 返回, and its 登录 stands centred on 返回's row, under the status bar's padding. */
    @Test
    public void otherLoginsTitleStandsOnTheBackButtonsRow() {
        AccountLoginActivity login = MyTab.tapTo(loggedOutAndBack("device-1"), "其他方式登录", AccountLoginActivity.class);
        View screen = login.getWindow().getDecorView();
        Rect back = new Rect(), title = new Rect();
        MyTab.find(screen, "返回").getGlobalVisibleRect(back);
        MyTab.find(screen, "登录").getGlobalVisibleRect(title);
        assertEquals(back.centerY(), title.centerY());
    }

    @Test
    public void unknownDeviceIsRefused() {
        tapLogin(loggedOutAndBack("device-9"));
        waitUntil(() -> Shown.message("登录信息已失效，请使用其他方式登录"));
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
    }
}
