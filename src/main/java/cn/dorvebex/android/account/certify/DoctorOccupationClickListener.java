/*
 * Click handler that shows the large occupational-certificate sample image for the licence edit
 * page, then reports the click to the analytics SDK.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorOccupationClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorOccupationClickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View paramView) {
        // The sample is shown through the page's static helper, using the large certificate
        // example drawable.
        DoctorOccupationLicenceEditActivity.showCardSample(activity, R.drawable.account_user_info_certify_certificate_example_big);
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }
}
