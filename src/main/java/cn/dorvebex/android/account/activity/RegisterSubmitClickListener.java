/*
 * Handles the register-and-bind submit button. If write-external-storage permission is granted, it
 * reads phone, password and SMS code from the activity and validates them. The checks run in this
 * order: no field empty, phone format, a six-digit code, then password length. The first failure
 * shows a toast and returns. When every check passes, any running bind task is cancelled, a new
 * BindThirdAccountTask is started with the three values, and the attempt is counted in Baidu and
 * Sensors. Without the permission, nothing is validated; the storage permissions are requested
 * under request code 2.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册绑定的提交按钮
 *  -- 校验填写信息
 *  -- 开始异步注册绑定
 */
class RegisterSubmitClickListener implements View.OnClickListener {
    final ThirdDorvebexRegBindActivity activity;

    RegisterSubmitClickListener(ThirdDorvebexRegBindActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Everything else in the click depends on this single permission result.
        int permission = ContextCompat.checkSelfPermission(
                activity.activityContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (permission == PackageManager.PERMISSION_GRANTED) {
            String username = activity.focusView.getText().toString();
            // The password comes from accountInput and the code from captchaInput.
            String password = activity.accountInput.getText().toString();
            String verifyCode = activity.captchaInput.getText().toString();
            if (TextUtils.isEmpty(username)
                    ||TextUtils.isEmpty(password)
                    ||TextUtils.isEmpty(verifyCode)) {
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
            //判断验证码是否输入正确
            String smsValidate = "^\\d{6}$";
            Pattern p = Pattern.compile(smsValidate);
            Matcher m = p.matcher(verifyCode);
            if (!m.find()) {
                ToastUtil.showToast(activity, "验证码填写错误");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //判断密码是否输入正确
            if (password.length() < 6 || password.length() > 16) {
                ToastUtil.showToast(activity,"请填写6到16位数字或字母密码");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Cancelling first leaves at most one bind request in flight from this button before
            // the field is replaced.
            if (activity.bindTask != null) {
                activity.bindTask.cancel(true);
            }
            // BindThirdAccountTask is an inner class, so it is bound to this activity and gets the
            // values as constructor arguments rather than through execute.
            activity.bindTask = activity.new BindThirdAccountTask(username, password, verifyCode);
            activity.bindTask.execute();
            // 统计
            StatService.onEvent(
                    activity.activityContext,
                    AnalyticsEvents.loginThirdRegClick,
                    "第三方登录-注册-确认注册",
                    1
            );
            // 神策
            SensorsDataAPI.sharedInstance(activity.activityContext).track(
                    AnalyticsEvents.loginThirdRegClick, null
            );
        } else {
            // Request code 2 identifies this request in the activity's permission result.
            ActivityCompat.requestPermissions(
                    activity,
                    ThirdDorvebexRegBindActivity.storagePermissions,
                    2
            );
        }
        // The early returns track the click themselves, so each tap is recorded once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
