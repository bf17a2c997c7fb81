package cn.dorvebex.android.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.account.activity.ThirdDorvebexBindActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * WeChat sign-in from the login screen of the first start: a WeChat account bound to nobody is bound on the bind screen
 * with a mobile and its SMS code, which logs that user in; the next WeChat sign-in goes straight in.
 */
public class WechatLoginTest extends AppTestBase {

    @Test
    public void anUnboundWeChatIsBoundWithAMobileAndThenSignsStraightIn() {
        Intent toLogin = StartPathTest.startAndAgree();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, toLogin).setup().get();
        MyTab.tap(login, "微信登录");
        ThirdDorvebexBindActivity bind = startNext(ThirdDorvebexBindActivity.class);
        assertEquals("绑定账号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) bind.findViewById(R.id.mobile_input)).setText("13800138000");
        MyTab.tap(bind, "获取验证码");
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        ((EditText) bind.findViewById(R.id.code_input)).setText(server.store().smsCodes.get("13800138000"));
        MyTab.tap(bind, "确认绑定");
        startNext(MainTabActivity.class);
        assertEquals("1", PrefsHolder.userPrefs.getString("user_id", ""));

        // logged out (我的 › 设置 › 退出登录), 微信登录 on the login screen signs doctor_wang in again at once
        MyTab.tap(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "退出登录");
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(Robolectric.buildActivity(AccountLoginActivity.class, toLogin).setup().get(), "微信登录");
        startNext(MainTabActivity.class);
        assertFalse(PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
    }
}
