/*
 * Shows the large work permit example image, through the activity's static showCardSample helper,
 * when the bound view is clicked.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorPhotoPickListenerExtra implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorPhotoPickListenerExtra(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The drawable is the only difference from the doctor card sample listener; both go
        // through the same static helper with the owning activity.
        DoctorOccupationLicenceEditActivity.showCardSample(activity, R.drawable.account_user_info_certify_work_permit_example_big);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
