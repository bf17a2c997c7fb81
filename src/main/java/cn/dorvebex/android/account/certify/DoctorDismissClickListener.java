/*
 * Click handler that closes the activity's picker dialog and then has the analytics auto-track
 * helper record the click on the view. The dialog is closed before tracking, and pickerDialog must
 * already exist on the activity when the click arrives.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dismisses the picker dialog.
 */
class DoctorDismissClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorDismissClickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pickerDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
