/*
 * Resets slot seven of the doctor licence screen: photoPath3 is dropped, the view shows the
 * identity upload placeholder with no bitmap, and both controls are hidden.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorClearHeadPhotoListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorClearHeadPhotoListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Among the listeners shown, this is the only one that clears photoPath3, so slot seven's
        // path is independent of the shared photoPath2.
        activity.photoPath3 = null;
        activity.deleteButton7.setVisibility(View.GONE);
        activity.photoImage7.setBackgroundResource(R.drawable.account_user_info_certify_upload_identity);
        activity.photoImage7.setImageBitmap(null);
        activity.removeButton7.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
