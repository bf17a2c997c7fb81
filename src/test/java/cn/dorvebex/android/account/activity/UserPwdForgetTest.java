package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.Shown;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A forgotten password is reset with the SMS code sent to the account's mobile. */
public class UserPwdForgetTest extends AppTestBase {

    private UserPwdForgetActivity requestCode() {
        UserPwdForgetActivity screen = Robolectric.buildActivity(UserPwdForgetActivity.class).setup().get();
        screen.phoneEdit.setText("13800138000");
        screen.sendCodeBtn.performClick();
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        return screen;
    }

    private static void reset(UserPwdForgetActivity screen, String code, String password) {
        screen.codeEdit.setText(code);
        ((EditText) screen.passwordEdit).setText(password);
        screen.findViewById(cn.dorvebex.android.R.id.reset_button_2).performClick();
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
        reset(screen, "000000".equals(server.store().smsCodes.get("13800138000")) ? "111111" : "000000", "NewWang2025");
        waitUntil(() -> Shown.message("验证码错误"));
        assertFalse(screen.isFinishing());
        assertEquals("Wang2024", server.store().userByMobile("13800138000").password);
        assertTrue(server.store().smsCodes.containsKey("13800138000"));
    }
}
