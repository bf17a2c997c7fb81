package cn.dorvebex.android.intent;

import static org.junit.Assert.assertEquals;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** WeChat sign-in from the login screen of the first start: the sign-in SDK stand-in has no WeChat, so it fails visibly. */
public class WechatLoginTest extends AppTestBase {

    @Test
    public void aFailedWeChatSignInIsShownAndLogsNobodyIn() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, StartPathTest.startAndAgree()).setup().get();
        MyTab.tap(login, "微信登录");
        waitUntil(() -> Shown.message(login.getString(R.string.platform_error_user_info)));
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
    }
}
