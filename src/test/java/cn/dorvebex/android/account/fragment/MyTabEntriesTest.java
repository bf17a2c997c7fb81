/*
 * Walks the 我的 tab's settings chain as a user would: after a login, each screen is reached by
 * tapping its label, and the next activity comes back typed, ending at the password form.
 * Submitting that form must close it and show the success message.
 */
package cn.dorvebex.android.account.fragment;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.activity.MyTab.tapTo;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountManageActivity;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.account.activity.UserPwdUpdActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;

/** Entries of the 我的 tab reached by their words: the password change under account management (Guide-VIP from one's own page: GuideVipTest). */
public class MyTabEntriesTest extends AppTestBase {

    @Test
    public void thePasswordIsChangedFromAccountManagement() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        SettingActivity settings = tapTo(main, "设置", SettingActivity.class);
        AccountManageActivity manage = tapTo(settings, "帐号管理", AccountManageActivity.class);
        UserPwdUpdActivity password = tapTo(manage, "修改密码", UserPwdUpdActivity.class);
        ((EditText) password.findViewById(R.id.old_password_input)).setText("Wang2024");
        ((EditText) password.findViewById(R.id.old_password_hint)).setText("Wang2025");
        tap(password, "确认修改");
        // The close is waited for before the message is checked, so the message is looked for only
        // after the form has gone.
        waitUntil(password::isFinishing);
        assertTrue(Shown.message("密码修改成功"));
    }
}
