/*
 * Opens UserPwdForgetActivity from the login activity's appContext with request code 4, so its
 * result returns to AccountLoginActivity's onActivityResult, then reports the click to Sensors
 * Data.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ForgetPwdClickListener2 implements View.OnClickListener {
    final AccountLoginActivity activity;

    ForgetPwdClickListener2(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.appContext, UserPwdForgetActivity.class);
        activity.startActivityForResult(intent, 4);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
