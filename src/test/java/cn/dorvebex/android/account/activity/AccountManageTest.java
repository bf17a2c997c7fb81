/*
 * Tests for the account screen reached through 我的 › 设置 › 帐号管理, which open() walks to, each
 * starting logged in as 王医生. The first test binds a WeChat record and sets a pay password on the
 * server before the screen opens, then unbinds through the confirm dialog and checks both the
 * screen and the server. The second test starts unbound and binds with one tap. The third changes
 * the password using the SMS code the test server records.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.model.UserExtra;

import cn.dorvebex.android.activity.MyTab;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Account security (设置 - 帐号管理): the bound WeChat account, binding and unbinding it, the pay-password status, 修改密码 by SMS. */
public class AccountManageTest extends AppTestBase {

    /**
     * Callers log in first, so the screen has an account to load.
     */
    private static AccountManageActivity open() {
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        return MyTab.tapTo(settings, "帐号管理", AccountManageActivity.class);
    }

    @Test
    public void boundWechatIsUnboundOnTheServer() throws Exception {
        String token = UserLogin.doctorWang();
        UserExtra wx = new UserExtra();
        wx.name = "wechat";
        wx.phone = "wx-union-1";
        wx.jobTitle = "王医生的微信";
        // The binding and the pay password are set on the server before open(), so the screen's
        // first load already shows them.
        AuthApi.thirdBind(token, "", wx, "dorvebex_android");
        GiftSteps.setPayPassword(System.getProperty("dorvebex.server"), token, "135790");
        AccountManageActivity manage = open();
        TextView wechat = manage.findViewById(R.id.account_manage_wechat_status);
        // This view holds the pay-password status, as the 已设置 check below reads it.
        TextView pay = manage.findViewById(R.id.account_manage_phone_text);
        // Both values arrive asynchronously, so the test waits until the two texts have landed
        // together.
        waitUntil(() -> "王医生的微信".equals(wechat.getText().toString()) && "已设置".equals(pay.getText().toString()));

        MyTab.tap(manage, "微信帐号绑定");
        android.view.View dialog = GiftSteps.dialogSaying("取消微信帐户绑定");
        // The dialog's texts are passed as the failure message, so a mismatch shows what the
        // dialog did say.
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(java.util.List.of("取消", "确定")));
        GiftSteps.tapInDialog("确定");
        waitUntil(() -> "未设置".equals(wechat.getText().toString()));
        // The server, not only the screen, must have dropped the bound account.
        assertFalse(AuthApi.thirdBindInfo(token).contains("wx-union-1"));
    }

    @Test
    public void theWechatRowBindsTheSignedInWeChat() throws Exception {
        String token = UserLogin.doctorWang();
        AccountManageActivity manage = open();
        TextView wechat = manage.findViewById(R.id.account_manage_wechat_status);
        // Confirming 未设置 first makes the tap below a bind; a bound row would open the unbind
        // dialog instead.
        waitUntil(() -> "未设置".equals(wechat.getText().toString()));
        MyTab.tap(manage, "微信帐号绑定");
        waitUntil(() -> "微信用户".equals(wechat.getText().toString()));
        // The bind info is checked as raw text for the wechat flag set true.
        assertTrue(AuthApi.thirdBindInfo(token).contains("\"wechat\":true"));
    }

    @Test
    public void thePasswordIsChangedWithTheCodeSentToTheMobile() {
        UserLogin.doctorWang();
        UserPwdUpdActivity change = MyTab.tapTo(open(), "修改密码", UserPwdUpdActivity.class);
        MyTab.tap(change, "忘记旧密码？用手机验证码修改");
        // The mobile number must be loaded before 获取验证码 has a number to send to.
        waitUntil(() -> texts(change.getWindow().getDecorView()).contains("当前手机号：13800138000"));
        MyTab.tap(change, "获取验证码");
        // The test server's store keeps each code it sends, keyed by mobile, and the test reads
        // the code from there.
        waitUntil(() -> server.store().smsCodes.containsKey("13800138000"));
        change.codeInput.setText(server.store().smsCodes.get("13800138000"));
        // The new password goes into hintView.
        change.hintView.setText("NewWang2025");
        MyTab.tap(change, "确认修改");
        // The success message and the activity finishing together mark the change as done.
        waitUntil(() -> Shown.message("密码修改成功") && change.isFinishing());
        assertEquals("NewWang2025", server.store().userByMobile("13800138000").password);
    }
}
