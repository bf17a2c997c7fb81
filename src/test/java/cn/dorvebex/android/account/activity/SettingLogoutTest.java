package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;

import cn.dorvebex.android.activity.MyTab;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings: text size, no-image mode and the version check are kept or answered; logging out forgets the session, and the next start offers the login. */
public class SettingLogoutTest extends AppTestBase {

    @Test
    public void logOutForgetsTheSession() {
        UserLogin.doctorWang();
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        MyTab.tap(settings, "退出登录");
        assertEquals("", PrefsHolder.userPrefs.getString("user_token", ""));
        startNext(MainTabActivity.class);
    }

    @Test
    public void afterLogOutTheNextStartOffersThePlainLogin() {
        // 李医生 has no photo: the union login (欢迎回来 with the photo) has no one to offer him
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserLogin.bySms("13900139000");
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(settings, "退出登录");
        startNext(MainTabActivity.class);
        AccountLoginActivity login = StartPathTest.startAgain(AccountLoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()).contains("发送验证码"));
    }

    @Test
    public void textSizeAndNoImageModeAreKept() {
        MainTabActivity main = MyTab.open();
        SettingActivity settings = MyTab.tapTo(main, "设置", SettingActivity.class);
        MyTab.tap(settings, "文本字号");
        // the dialog names the five sizes under its bar, then its buttons
        assertEquals(java.util.List.of("小", "中", "大", "超大", "巨大", "取消", "确定"), texts(settings.textSizeDialog.getWindow().getDecorView()));
        SeekBar bar = settings.textSizeDialog.findViewById(R.id.sb_text_size_seekbar);
        drag(bar, 0.5f, 0.5f, 1f, 0.5f); // the thumb to the bar's end
        GiftSteps.tapInDialog("确定");
        touch(settings.findViewById(R.id.cb_no_image_no_wifi));

        SettingActivity again = MyTab.tapTo(main, "设置", SettingActivity.class);
        assertEquals("巨大", ((TextView) again.findViewById(R.id.value_button1)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_no_image_no_wifi)).isChecked());
    }

    /** 文本字号 set to 大 and confirmed; in settings opened again it is confirmed as it stands, and it still reads 大. */
    @Test
    public void theTextSizeStaysWhenConfirmedAsItStands() {
        MainTabActivity main = MyTab.open();
        SettingActivity settings = MyTab.tapTo(main, "设置", SettingActivity.class);
        MyTab.tap(settings, "文本字号");
        touch(settings.textSizeDialog.findViewById(R.id.sb_text_size_seekbar)); // the middle of the bar: 大
        GiftSteps.tapInDialog("确定");

        SettingActivity again = MyTab.tapTo(main, "设置", SettingActivity.class);
        MyTab.tap(again, "文本字号");
        GiftSteps.tapInDialog("确定");
        assertEquals("大", ((TextView) again.findViewById(R.id.value_button1)).getText().toString());

        SettingActivity third = MyTab.tapTo(main, "设置", SettingActivity.class);
        assertEquals("大", ((TextView) third.findViewById(R.id.value_button1)).getText().toString());
    }

    @Test
    public void theVersionCheckOffersTheNewerRelease() {
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        MyTab.tap(settings, "检查新版本");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 2.0"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(java.util.List.of("取消", "更新")));
    }
}
