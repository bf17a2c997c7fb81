/*
 * Click handler for the second licence-type field. It stores slot 2 in the edit activity's
 * currentSlot before calling the shared showPickerDialog, then reports the click through the
 * analytics auto-track helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorLicenceTypeTwoListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorLicenceTypeTwoListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.currentSlot = 2;
        activity.showPickerDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
