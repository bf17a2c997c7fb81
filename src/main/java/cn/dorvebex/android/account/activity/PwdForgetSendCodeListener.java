/*
 * Requests an SMS code for the phone number typed on the recovery screen. An invalid number shows
 * a toast and stops; a valid one resets captchaTime to AppConstants.timeout and starts a new
 * CaptchaCodeTask in place of any earlier one.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * "获取短信验证码"按钮点击监听器：校验手机号格式合法后重置倒计时，并发起获取验证码请求；
 * 发起前先取消未完成的请求任务。
 */
class PwdForgetSendCodeListener implements View.OnClickListener {
    final UserPwdForgetActivity activity;

    PwdForgetSendCodeListener(UserPwdForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Stored before validation, so phoneNumber holds the last tap's input even when it is
        // rejected.
        activity.phoneNumber = activity.phoneEdit.getText().toString();
        if (!PhoneValidator.isValidPhone(activity.phoneNumber)) {
            ToastUtil.showToast(activity, "手机号码填写有误");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The countdown is reset before the request starts, not after it succeeds.
        activity.captchaTime = AppConstants.timeout;
        if (activity.requestCodeTask != null) {
            activity.requestCodeTask.cancel(true);
        }
        activity.requestCodeTask = activity.new CaptchaCodeTask(activity.phoneNumber);
        // An empty String array fills the varargs; the number reaches the task through its
        // constructor instead.
        activity.requestCodeTask.execute(new String[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
