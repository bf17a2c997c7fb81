/*
 * Starts the doctor certification flow on the owning screen by passing "doctor" to
 * startDoctorCertify, then reports the click.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCertifyDoctorListener implements View.OnClickListener {
    final UserCertifyActivity activity;

    UserCertifyDoctorListener(UserCertifyActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Tracking runs after startDoctorCertify returns, so an exception thrown there skips the
        // analytics call.
        activity.startDoctorCertify("doctor");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
