/*
 * Click handler for the third licence-type field. It sets the edit activity's currentSlot to 3, so
 * the shared picker dialog opens with that slot already chosen. It then records the click with the
 * analytics auto-track helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorLicenceTypeThreeListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorLicenceTypeThreeListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.currentSlot = 3;
        activity.showPickerDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
