/*
 * Passes taps on its view to the doctor form's openAreaSelect and then records the click for
 * analytics.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EditInfoSaveClickListener implements View.OnClickListener {
    final DoctorCertifyUserInfoEditActivity activity;

    EditInfoSaveClickListener(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.openAreaSelect();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
