/*
 * Resets slot two of the doctor licence screen: photoPath2 is dropped, the view returns to the
 * student upload placeholder, and its delete and remove controls are hidden.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorClearPhotoListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorClearPhotoListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Nulling the path makes the slot-one handler see an empty slot two, so it clears slot one
        // instead of moving a photo up.
        activity.photoPath2 = null;
        activity.deleteButton2.setVisibility(View.GONE);
        activity.photoImage2.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
        activity.photoImage2.setImageBitmap(null);
        activity.removeButton2.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
