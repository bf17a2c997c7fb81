/*
 * Handles the back button on the login page by choosing one of three exits from the activity's
 * state, then reports the click to Sensors Analytics.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 返回按钮。
 *    deepLinkingData != null -> goToMain()
 *    否则 loginType 非 "quick" 时启动 MainTabActivity，然后 finish 关闭登录页。 */
class AccountLoginBackClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;

    AccountLoginBackClickListener(AccountLoginActivity loginActivity) { this.loginActivity = loginActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // A non-null deepLinkingData wins over loginType, and goToMain decides the destination;
        // this listener calls no finish on that path.
        if (loginActivity.deepLinkingData != null) {
            loginActivity.goToMain();
        } else if (!"quick".equals(loginActivity.loginType)) {
            // Reached for any loginType except exactly "quick", including null, because the
            // constant-first equals never throws.
            loginActivity.startActivity(new Intent(loginActivity.appContext, MainTabActivity.class));
            loginActivity.finish();
        } else {
            loginActivity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
