/*
 * Validates the phone number typed in the activity's focus view, then requests an SMS code by
 * starting a fresh SendCodeTask. Empty or malformed input only shows a toast and returns early,
 * and each of those exits calls trackViewOnClick itself. On valid input any previous send task is
 * cancelled and replaced. The countdown is reset to AppConstants.timeout before the new task is
 * created and executed. Finally the click is counted in both Baidu and Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 获取验证码
 *  -- 异常校验即时提示
 *  -- 开始异步申请验证码
 */
class GetCodeClickListener implements View.OnClickListener {
    final ThirdDorvebexRegBindActivity activity;

    GetCodeClickListener(ThirdDorvebexRegBindActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String username = activity.focusView.getText().toString();
        // isEmpty rejects only null and ""; text such as "  " falls through to the phone-format
        // check.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(activity, "请正确填写用户信息");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //判断号码格式是否正确
        if (!PhoneValidator.isMobileNumber(username)) {
            ToastUtil.showToast(activity, "手机号码填写有误");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Cancelling with true may interrupt a running request; the field is then overwritten
        // below, so it always points at the newest task.
        if (activity.sendCodeTask != null) {
            activity.sendCodeTask.cancel(true);
        }
        activity.countdownSeconds = AppConstants.timeout;
        // SendCodeTask is an inner class of the activity, so it is created bound to this activity
        // instance.
        activity.sendCodeTask = activity.new
                SendCodeTask();
        // The number is trimmed here, while the checks above ran on the untrimmed text.
        activity.sendCodeTask.execute(
                activity.focusView.getText().toString().trim()
        );
        //统计获取验证码次数
        StatService.onEvent(
                activity.activityContext,
                AnalyticsEvents.loginThirdRegCodeClick,
                "第三方登录-获取验证码",
                1
        );
        // 神策
        SensorsDataAPI.sharedInstance(activity.activityContext).track(
                AnalyticsEvents.loginThirdRegCodeClick, null
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
