/*
 * Submit-button handler for UserForgetPwdActivity. It calls the activity's startResetPassword,
 * then records the click with Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SubmitClickListener implements View.OnClickListener {
    final UserForgetPwdActivity activity;

    SubmitClickListener(UserForgetPwdActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.startResetPassword();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
