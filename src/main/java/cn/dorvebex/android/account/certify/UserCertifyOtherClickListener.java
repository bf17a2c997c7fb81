/*
 * Click listener that starts doctor certification in UserCertifyActivity with the type "other" and
 * then reports the click to Sensors Data analytics.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCertifyOtherClickListener implements View.OnClickListener {
    final UserCertifyActivity activity;

    UserCertifyOtherClickListener(UserCertifyActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.startDoctorCertify("other");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
