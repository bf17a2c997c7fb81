/*
 * Switches the login screen from the password form to the verification-code form. It hides the
 * keyboard, swaps which layout is visible, and shows the hint text, then logs the switch to both
 * analytics SDKs.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * 登录界面的‘验证码登录’点击事件监听器
 */
class SmsLoginClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;
    SmsLoginClickListener(AccountLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        loginActivity.hideSoftInput(loginActivity.inputMethodManager);
        loginActivity.codeLoginLayout.setVisibility(View.VISIBLE);
        loginActivity.passwordLoginLayout.setVisibility(View.GONE);
        loginActivity.showHintText();

        // Both SDKs record the same loginLoginClick event as the login button. Only the
        // StatService call carries a label that tells this switch apart, since the Sensors call
        // passes no properties.
        StatService.onEvent(loginActivity.appContext, AnalyticsEvents.loginLoginClick, "登录-进入短信登录", 1);
        SensorsDataAPI.sharedInstance(loginActivity.appContext).track(AnalyticsEvents.loginLoginClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
