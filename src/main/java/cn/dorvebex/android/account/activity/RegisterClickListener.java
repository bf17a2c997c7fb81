/*
 * Validates the register screen's phone number and requests a verification code. An empty number
 * and a malformed one get different toasts and return early. Otherwise any running send task is
 * cancelled, the activity's countdown is reset to AppConstants.timeout, and a new SendCodeTask is
 * started with the trimmed number.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * UserRegisterActivity的获取验证码按钮点击监听器
 */
class RegisterClickListener implements View.OnClickListener {
    final UserRegisterActivity registerActivity;
    RegisterClickListener(UserRegisterActivity registerActivity){
        this.registerActivity = registerActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String phoneNumber = registerActivity.phoneText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(registerActivity, "请正确填写用户信息");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (!PhoneValidator.isMobileNumber(phoneNumber)) {
            ToastUtil.showToast(registerActivity, "手机号码填写有误");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        //取消未完成的发送任务，重置验证码获取计时器
        if(registerActivity.sendCodeTask != null){
            registerActivity.sendCodeTask.cancel(true);
        }
        // Resetting before the new task starts makes the next countdown run begin from the full
        // timeout rather than from where an earlier one stopped.
        registerActivity.countdown = AppConstants.timeout;
        // The checks above use the raw text, while the task receives the trimmed text.
        registerActivity.sendCodeTask = registerActivity.new SendCodeTask();
        // 执行发送验证码异步任务
        registerActivity.sendCodeTask.execute(registerActivity.phoneText.getText().toString().trim());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
