/*
 * Handles the password-reset submit tap. It reads the email, verification code and new password
 * from the activity, checks them in a fixed order and shows a toast for only the first problem
 * found. When all checks pass, it replaces any running ResetPasswordTask with a new one built from
 * these three values.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.regex.Pattern;

class PasswordResetClickListener
        implements android.view.View.OnClickListener {

    final UserPwdForgetActivity activity;

    PasswordResetClickListener(
            UserPwdForgetActivity userPwdForgetActivity) {
        activity = userPwdForgetActivity;
    }

    @Override
    public void onClick(View view) {
        // The email is stored into activity.accountName before validation runs.
        activity.accountName = activity.accountEdit.getText().toString();
        String verifyCode = activity.emailCodeEdit.getText().toString();
        String newPwd = activity.confirmEdit.getText().toString();

        // Empty fields are checked first, so a blank email gets the fill-in message rather than
        // the invalid-format message.
        if (TextUtils.isEmpty(activity.accountName)) {
            ToastUtil.showToast(activity, "请填写邮箱");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(activity, "请填写验证码");
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(activity, "请填写新密码");
        } else if (!PhoneValidator.isEmail(activity.accountName)) {
            ToastUtil.showToast(activity, "邮箱填写有误");
        } else if (!Pattern.compile("^\\d{6}$").matcher(verifyCode).find()) {
            ToastUtil.showToast(activity, "验证码填写错误");
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            ToastUtil.showToast(activity, "请填写6到16位数字或字母密码");
        } else {
            // A pending reset request is cancelled so that only the latest submission runs.
            if (activity.submitTask != null) {
                activity.submitTask.cancel(true);
            }
            // The inner-class creation is bound to this activity, so the task can reach its
            // fields.
            activity.submitTask = activity.new ResetPasswordTask(activity.accountName, newPwd, verifyCode);
            activity.submitTask.execute();
        }
    }
}
