/*
 * Submits the code and new password from UserPwdUpdActivity. Both fields must be non-empty; then
 * the keyboard is hidden and a fresh VerifyCodeTask replaces any earlier one in verifyTask. The
 * phone number comes from the activity's phone field, not from an input here.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 设置新密码：提交按钮。
 *    任一输入框为空 -> toast
 *    否则隐藏输入法，cancel 旧 verifyTask，启动 VerifyCodeTask(phone, code, newPwd) */
class PwdSubmitClickListener implements View.OnClickListener {
    final UserPwdUpdActivity pwdUpdActivity;

    PwdSubmitClickListener(UserPwdUpdActivity pwdUpdActivity) { this.pwdUpdActivity = pwdUpdActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // codeInput supplies the code passed to the task as its second argument.
        String code = pwdUpdActivity.codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(pwdUpdActivity, "请输入新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // hintView supplies the new password string passed to the task.
        String newPwd = pwdUpdActivity.hintView.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(pwdUpdActivity, "请输入新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The keyboard is hidden only after both checks pass, so it stays open while the user
        // fills in an empty field.
        pwdUpdActivity.hideInput(pwdUpdActivity.inputManager);
        if (pwdUpdActivity.verifyTask != null) pwdUpdActivity.verifyTask.cancel(true);
        // VerifyCodeTask takes the activity as an explicit argument, unlike the tasks built with
        // pwdUpdActivity.new, which fits a static nested class.
        pwdUpdActivity.verifyTask = new UserPwdUpdActivity.VerifyCodeTask(pwdUpdActivity, pwdUpdActivity.phone, code, newPwd);
        pwdUpdActivity.verifyTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
