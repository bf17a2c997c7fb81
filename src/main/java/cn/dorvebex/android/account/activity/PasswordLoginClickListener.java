/*
 * Switches the login screen from the verification-code form to the password form. It hides the
 * keyboard, swaps which layout is visible, and hides the hint text, then logs the switch to both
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
 * 登录界面的‘密码登录’点击事件监听器
 */
class PasswordLoginClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;
    PasswordLoginClickListener(AccountLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        loginActivity.hideSoftInput(loginActivity.inputMethodManager);
        loginActivity.codeLoginLayout.setVisibility(View.GONE);
        loginActivity.passwordLoginLayout.setVisibility(View.VISIBLE);
        loginActivity.hideHintText();

        // Both SDKs record the same loginLoginClick event as the login button. Only the
        // StatService call carries a label that tells this switch apart, since the Sensors call
        // passes no properties.
        StatService.onEvent(loginActivity.appContext, AnalyticsEvents.loginLoginClick, "登录-进入密码登录", 1);
        SensorsDataAPI.sharedInstance(loginActivity.appContext).track(AnalyticsEvents.loginLoginClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
