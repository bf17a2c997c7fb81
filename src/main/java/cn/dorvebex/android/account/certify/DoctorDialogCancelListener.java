/*
 * Closes the activity's preview dialog when the bound view is clicked, then reports the click to
 * the analytics helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorDialogCancelListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorDialogCancelListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // cancel() also fires any cancel listener set on the dialog, in addition to dismissing it.
        activity.previewDialog.cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
