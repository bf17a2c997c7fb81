/*
 * Opens the licence screen's picker dialog for slot 1. currentSlot is set before showPickerDialog
 * is called, so the slot is already in place when the dialog opens.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorOccupationRefreshClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorOccupationRefreshClickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.currentSlot = 1;
        activity.showPickerDialog();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
