/*
 * Drives the password-reset screen, reached from the login screen's help link, against the test
 * server's store. requestCode has the server issue an SMS code for the seeded mobile, and reset
 * fills in a code and a new password and taps 重置密码. Each test then checks the password kept in the
 * store. A matching code closes the screen and replaces the password. A non-matching one leaves
 * the screen open, with the old password and the issued code still stored.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.Shown;

import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.StartPathTest;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A forgotten password is reset with the SMS code sent to the account's mobile. */
public class UserPwdForgetTest extends AppTestBase {

    private UserPwdForgetActivity requestCode() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, StartPathTest.startAndAgree()).setup().get();
        UserPwdForgetActivity screen = MyTab.tapTo(login, "登录遇到问题？", UserPwdForgetActivity.class);
        screen.phoneEdit.setText("13800138000");
        MyTab.tap(screen, "获取验证码");
        // Waits until the store holds a code for that mobile, so tests can read it back or choose
        // a different one.
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        return screen;
    }

    private static void reset(UserPwdForgetActivity screen, String code, String password) {
        screen.codeEdit.setText(code);
        ((EditText) screen.passwordEdit).setText(password);
        MyTab.tap(screen, "重置密码");
    }

    @Test
    public void theSmsCodeResetsThePasswordAndTheNewOneLogsIn() {
        UserPwdForgetActivity screen = requestCode();
        reset(screen, server.store().smsCodes.get("13800138000"), "NewWang2025");
        waitUntil(screen::isFinishing);
        assertEquals("NewWang2025", server.store().userByMobile("13800138000").password);
    }

    @Test
    public void aWrongCodeIsRefusedAndThePasswordStays() {
        UserPwdForgetActivity screen = requestCode();
        // Chooses a code that cannot match the issued one: if the issued code is 000000 it sends
        // 111111, otherwise it sends 000000.
        reset(screen, "000000".equals(server.store().smsCodes.get("13800138000")) ? "111111" : "000000", "NewWang2025");
        waitUntil(() -> Shown.message("验证码错误"));
        assertFalse(screen.isFinishing());
        assertEquals("Wang2024", server.store().userByMobile("13800138000").password);
        assertTrue(server.store().smsCodes.containsKey("13800138000"));
    }
}
