package cn.dorvebex.android.intent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Signing in with WeChat goes to the sign-in service; its stand-in has no WeChat client, so the user is told and stays logged out. */
public class WechatLoginTest extends AppTestBase {

    @Test
    public void aFailedWeChatSignInIsShownAndLogsNobodyIn() {
        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        new WechatLoginClickListener(loginScreen).onClick(new View(loginScreen));
        waitUntil(() -> Shown.message(loginScreen.getString(R.string.text_error_third_party_login)));
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
    }
}
