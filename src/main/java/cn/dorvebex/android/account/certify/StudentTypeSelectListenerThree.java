/*
 * Marks slot 3 as the target for the next chosen photo, then opens the photo source dialog.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentTypeSelectListenerThree implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentTypeSelectListenerThree(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The slot is written before the dialog is shown, so it is in place before any choice made
        // there; the sibling listeners write 1 and 2.
        activity.selectedPhotoSlot = 3;
        activity.showPhotoSourceDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
