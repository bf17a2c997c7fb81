package cn.dorvebex.android.cms.fragment;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginUnionActivity;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** After 退出登录, a login from the home tab's 签到 comes back to tabs of the specialties the user holds on the server. */
public class HomeTabLoginTest extends AppTestBase {

    @Test
    public void aLoginFromCheckInReloadsTheSpecialties() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserLogin.doctorWang();
        MyTab.tap(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "退出登录");
        MainTabActivity main = startNext(MainTabActivity.class);
        waitUntil(() -> shows(main, "肿瘤科"));
        // This runs only after the logged-out tabs have loaded, so 神经内科 can show up only through
        // the reload that follows the new login.
        server.store().users.get(1L).branches.add(2); // 神经内科, subscribed meanwhile on another phone
        MyTab.tap(main, "签到");
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        AccountLoginUnionActivity union = Robolectric.buildActivity(AccountLoginUnionActivity.class, login).setup().get();
        touch(union.findViewById(R.id.agreement_check));
        touch(union.findViewById(R.id.btn_user_login_union_login));
        waitUntil(union::isFinishing);
        // Passing the login screen's result code and intent back is what lets the main tabs react
        // to the finished login.
        shadowOf(main).receiveResult(login, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        waitUntil(() -> shows(main, "神经内科"));
    }
}
