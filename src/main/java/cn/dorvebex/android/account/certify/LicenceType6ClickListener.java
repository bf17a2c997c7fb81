/*
 * Click handler that sets the edit activity's currentSlot to 6 before calling showPickerDialog, so
 * the value is already in place when the picker opens; the click is then reported to analytics.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LicenceType6ClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    LicenceType6ClickListener(DoctorOccupationLicenceEditActivity doctorOccupationLicenceEditActivity) {
        activity = doctorOccupationLicenceEditActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.currentSlot = 6;
        activity.showPickerDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
