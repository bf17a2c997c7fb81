/*
 * Validates the verification-code login form and starts the login. On click it hides the keyboard,
 * then checks three things in order: the terms checkbox, the phone number format, and a non-empty
 * code. Any failure shows a toast and returns early. When all three pass, it replaces the
 * activity's running code-login task with a new one carrying the phone, code and device token, and
 * logs the click to both analytics SDKs.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * 登录界面的‘登录’按钮点击监听器
 */
class LoginClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;
    LoginClickListener(AccountLoginActivity loginActivity){
        this.loginActivity = loginActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        loginActivity.hideSoftInput(loginActivity.inputMethodManager);
        // 判断是否同意服务条款
        if(!loginActivity.isAgreementChecked()){
            loginActivity.startEntranceAnimation();
            ToastUtil.showToast(loginActivity, "请同意服务条款");
            // Every exit path, including each early return, calls trackViewOnClick, so the
            // instrumented click is recorded whether or not validation passes.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        loginActivity.phoneNumber = loginActivity.phoneEdit.getText().toString();
        // 判断电话号码是否合法
        if(!PhoneValidator.isMobileNumber(loginActivity.phoneNumber)) {
            ToastUtil.showToast(loginActivity, "请填写正确的手机号");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String veriCode = loginActivity.codeEdit.getText().toString();
        if(TextUtils.isEmpty(veriCode)){
            ToastUtil.showToast(loginActivity, "验证码错误");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String deviceToken = NetworkUtil.getDeviceToken(loginActivity.hostActivity);
        // Only one code-login task is kept on the activity; an older one is cancelled before the
        // field is replaced.
        if(loginActivity.codeLoginTask != null){
            loginActivity.codeLoginTask.cancel(true);
        }

        loginActivity.codeLoginTask = loginActivity.new CodeLoginTask(loginActivity.phoneNumber,
                veriCode, deviceToken);
        loginActivity.codeLoginTask.execute();

        StatService.onEvent(loginActivity.appContext, AnalyticsEvents.loginLoginClick, "login", 1);
        SensorsDataAPI.sharedInstance(loginActivity.appContext).track(AnalyticsEvents.loginLoginClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
