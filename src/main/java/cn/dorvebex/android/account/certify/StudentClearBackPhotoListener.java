/*
 * Resets the student screen's second photo slot: photoTwoPath is dropped, the view shows the
 * student upload placeholder with no bitmap, and both of its controls are hidden.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentClearBackPhotoListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentClearBackPhotoListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // With photoTwoPath null, the slot-one preview listener has nothing to move and clears
        // slot one instead.
        activity.photoTwoPath = null;
        activity.removeTwo.setVisibility(View.GONE);
        activity.photoTwo.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
        activity.photoTwo.setImageBitmap(null);
        activity.deleteTwo.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
