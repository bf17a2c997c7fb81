package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings: logging out forgets the session and returns to the main tabs. */
public class SettingLogoutTest extends AppTestBase {

    @Test
    public void logOutForgetsTheSession() {
        UserLogin.doctorWang();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_button4).performClick();
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
        startNext(MainTabActivity.class);
    }
}
