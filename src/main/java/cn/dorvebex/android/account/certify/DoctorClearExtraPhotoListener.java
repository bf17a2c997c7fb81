/*
 * Resets slot six of the doctor licence screen to its upload placeholder and hides its controls.
 * The path it nulls is photoPath2, the same field that the slot-two and slot-four reset listeners
 * clear.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorClearExtraPhotoListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorClearExtraPhotoListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // photoPath2 is shared, so this also empties whatever path slot two or slot four currently
        // holds.
        activity.photoPath2 = null;
        activity.deleteButton6.setVisibility(View.GONE);
        activity.photoImage6.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
        // Clearing the bitmap is needed so an earlier photo does not stay drawn over the
        // placeholder background.
        activity.photoImage6.setImageBitmap(null);
        activity.removeButton6.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
