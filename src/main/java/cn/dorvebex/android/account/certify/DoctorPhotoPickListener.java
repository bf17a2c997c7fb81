/*
 * Shows the large doctor card example image, through the activity's static showCardSample helper,
 * when the bound view is clicked.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorPhotoPickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorPhotoPickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The activity is passed in explicitly because showCardSample is static and has no
        // instance of its own to display in.
        DoctorOccupationLicenceEditActivity.showCardSample(activity, R.drawable.account_user_info_certify_doctor_card_example_big);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
