package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Union login: after log-out the device remembers the user, who logs in again with one tap; a device the server doesn't know is refused. */
public class AccountLoginUnionTest extends AppTestBase {

    private static void tapLogin(AccountLoginUnionActivity union) {
        ((CheckBox) union.findViewById(R.id.agreement_check)).setChecked(true);
        union.findViewById(R.id.btn_user_login_union_login).performClick();
    }

    @Test
    public void rememberedUserLogsInAgainFromTheMyTab() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserLogin.doctorWang();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.ll_button4).performClick();
        waitUntil(() -> "王医生".equals(PrefsHolder.appPrefs.getString("union_login_user_nick", "")));
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));

        shadowOf(app()).clearNextStartedActivities();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        main.findViewById(R.id.layout_login).performClick();
        AccountLoginUnionActivity union = startNext(AccountLoginUnionActivity.class);
        assertTrue(texts(union.getWindow().getDecorView()).toString().contains("王医生"));
        tapLogin(union);
        waitUntil(() -> "1".equals(PrefsHolder.userPrefs.getString("user_id", "")));
        assertTrue(!PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
    }

    @Test
    public void unknownDeviceIsRefused() {
        UserInfo user = new UserInfo();
        user.nick = "王医生";
        user.avatar = "https://img.clinic-portal.example/avatar/1_small.jpg";
        Intent intent = new Intent(app(), AccountLoginUnionActivity.class).putExtra("deviceId", "device-9").putExtra("userInfo", user);
        AccountLoginUnionActivity union = Robolectric.buildActivity(AccountLoginUnionActivity.class, intent).setup().get();
        tapLogin(union);
        waitUntil(() -> Shown.message("登录信息已失效，请使用其他方式登录"));
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
    }
}
