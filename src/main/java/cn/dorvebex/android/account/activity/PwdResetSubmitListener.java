/*
 * Validates the reset-password form and, when every check passes, starts a ResetPasswordAltTask,
 * cancelling any earlier resetTask. Checks run in a fixed order: empty phone, empty code, empty
 * password, phone format, code format, password length; the first failure shows its toast and
 * returns. Each exit path records the click with the auto-track helper.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Pattern;

/**
 * 重置密码提交按钮点击监听器：校验手机号、验证码和新密码三者均合规后，
 * 取消未完成的任务并发起重置密码 ResetPasswordTask。
 */
class PwdResetSubmitListener implements View.OnClickListener {
    final UserPwdForgetActivity activity;

    PwdResetSubmitListener(UserPwdForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Stored on the activity before any check, so it changes even when validation fails.
        activity.phoneNumber = activity.phoneEdit.getText().toString();
        String code = activity.codeEdit.getText().toString();
        String pwd = activity.passwordEdit.getText().toString();
        if (TextUtils.isEmpty(activity.phoneNumber)) {
            ToastUtil.showToast(activity, "请填写手机号");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(activity, "请填写验证码");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(activity, "请填写新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (!PhoneValidator.isValidPhone(activity.phoneNumber)) {
            ToastUtil.showToast(activity, "手机号码填写有误");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        
        // Exactly six digits are required; "12345" and "1234567" both fail, since the pattern is
        // anchored at both ends.
        Pattern pattern = Pattern.compile("^\\d{6}$");
        if (!pattern.matcher(code).find()) {
            ToastUtil.showToast(activity, "验证码填写错误");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Only length is checked, 6 to 16 characters inclusive: 16 characters pass, 17 fail, and
        // character types are not inspected.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtil.showToast(activity, "请填写6到16位数字或字母密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.resetTask != null) {
            activity.resetTask.cancel(true);
        }
        activity.resetTask = activity.new ResetPasswordAltTask(activity.phoneNumber, pwd, code);
        activity.resetTask.execute(new String[0]);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
