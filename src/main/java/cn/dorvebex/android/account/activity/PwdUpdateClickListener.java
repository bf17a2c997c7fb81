/*
 * Saves a changed password in UserPwdUpdActivity. The old password comes from oldPwdInput and the
 * new one from oldPwdHint; if either is empty a toast is shown and nothing is sent, otherwise the
 * keyboard is hidden and a new ChangePwdTask replaces any earlier one.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 修改密码：保存按钮。
 *    旧密码框空 -> toast
 *    新密码框空 -> toast
 *    其他情况：隐藏输入法，cancel 旧 changePwdTask，启动 ChangePwdTask(oldPwd, newPwd) */
class PwdUpdateClickListener implements View.OnClickListener {
    final UserPwdUpdActivity pwdUpdActivity;

    PwdUpdateClickListener(UserPwdUpdActivity pwdUpdActivity) { this.pwdUpdActivity = pwdUpdActivity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String old = pwdUpdActivity.oldPwdInput.getText().toString();
        // Checks run in order, so with both fields empty only the old-password prompt appears.
        if (TextUtils.isEmpty(old)) {
            ToastUtil.show(pwdUpdActivity, "请输入旧密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String newPwd = pwdUpdActivity.oldPwdHint.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(pwdUpdActivity, "请输入新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        pwdUpdActivity.hideInput(pwdUpdActivity.inputManager);
        // Cancelling before reassigning keeps only the latest request referenced from
        // changePwdTask.
        if (pwdUpdActivity.changePwdTask != null) pwdUpdActivity.changePwdTask.cancel(true);
        pwdUpdActivity.changePwdTask = pwdUpdActivity.new ChangePwdTask(old, newPwd);
        pwdUpdActivity.changePwdTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
