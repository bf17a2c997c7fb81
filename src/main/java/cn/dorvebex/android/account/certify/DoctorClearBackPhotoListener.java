/*
 * Resets slot four of the doctor licence screen: photoPath2 is dropped, the image view goes back
 * to the student upload placeholder, and its delete and remove controls are hidden.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorClearBackPhotoListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorClearBackPhotoListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // With this path null, the slot-three handler finds nothing to move and clears slot three
        // instead.
        activity.photoPath2 = null;
        activity.deleteButton4.setVisibility(View.GONE);
        activity.photoImage4.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
        // The bitmap must be cleared as well as the background, because a bitmap set earlier would
        // keep drawing over the placeholder.
        activity.photoImage4.setImageBitmap(null);
        activity.removeButton4.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
