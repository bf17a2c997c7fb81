/*
 * Forwards a tap on the login page button to the activity's requestSmsCode and records the click;
 * the listener itself does no validation.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 登录页按钮：调用 requestSmsCode。 */
class AccountLoginClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;

    AccountLoginClickListener(AccountLoginActivity loginActivity) { this.loginActivity = loginActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        loginActivity.requestSmsCode();
        // Tracking runs after the action, so an exception from requestSmsCode would skip it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
