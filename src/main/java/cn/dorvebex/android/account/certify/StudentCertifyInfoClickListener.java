/*
 * Passes taps on its view to the student form's openAreaSelect and then records the click for
 * analytics.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentCertifyInfoClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    StudentCertifyInfoClickListener(StudentCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.openAreaSelect();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
