/*
 * Marks slot 2 as the target for the next chosen photo, then opens the photo source dialog.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentTypeSelectListenerTwo implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentTypeSelectListenerTwo(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The slot is written before the dialog is shown, so it is in place before any choice made
        // there; the sibling listeners write 1 and 3.
        activity.selectedPhotoSlot = 2;
        activity.showPhotoSourceDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
