/*
 * Starts sending a verification code to the phone number held by UserPwdUpdActivity, first
 * cancelling any task already stored in sendCodeTask so the field only ever references the newest
 * one.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 发送验证码按钮。
 *    phone 为空 -> 不处理
 *    其他情况：cancel 旧 sendCodeTask，再启动 SendCodeTask(phone) */
class PwdCheckClickListener implements View.OnClickListener {
    final UserPwdUpdActivity pwdUpdActivity;

    PwdCheckClickListener(UserPwdUpdActivity pwdUpdActivity) { this.pwdUpdActivity = pwdUpdActivity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null or empty phone ends the click silently, with no message shown.
        if (TextUtils.isEmpty(pwdUpdActivity.phone)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The old task is cancelled before the field is overwritten, so the reference is not lost
        // while it may still be running.
        if (pwdUpdActivity.sendCodeTask != null) pwdUpdActivity.sendCodeTask.cancel(true);
        pwdUpdActivity.sendCodeTask = pwdUpdActivity.new SendCodeTask(pwdUpdActivity.phone);
        pwdUpdActivity.sendCodeTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
