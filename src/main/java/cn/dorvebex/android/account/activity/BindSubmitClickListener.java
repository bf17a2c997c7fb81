/*
 * Submits the third-party bind form. It checks the phone number with PhoneValidator, then requires
 * a non-empty verification code, and only then starts a VerifyCodeTask carrying the number, code,
 * device id and the third-party openId. Each exit path records the click exactly once, and a
 * failing check shows a toast instead of submitting.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BindSubmitClickListener implements View.OnClickListener {
    final ThirdDorvebexBindActivity activity;

    BindSubmitClickListener(ThirdDorvebexBindActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The number is stored on the activity before validation, so mobileNumber holds the latest
        // input even when it is rejected.
        activity.mobileNumber = activity.mobileInput.getText().toString();
        if (!PhoneValidator.isValidPhone(activity.mobileNumber)) {
            ToastUtil.showToast(activity, "手机号错误");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            String verifyCode = activity.codeInput.getText().toString();
            if (!TextUtils.isEmpty(verifyCode)) {
                String deviceId = activity.getDeviceId(activity);
                // Cancelling the earlier task leaves only the newest verification request running
                // when the button is tapped repeatedly.
                if (activity.verifyTask != null) {
                    activity.verifyTask.cancel(true);
                }

                activity.verifyTask = activity.new VerifyCodeTask(activity.mobileNumber, verifyCode, deviceId, activity.thirdBindInfo.openId);
                activity.verifyTask.execute(new String[0]);
                // The click event goes to both Baidu and Sensors analytics, and only after a task
                // has been started.
                StatService.onEvent(activity.context, AnalyticsEvents.loginThirdBindClick, "login", 1);
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.loginThirdBindClick, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else {
                ToastUtil.showToast(activity, "验证码错误");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }
}
