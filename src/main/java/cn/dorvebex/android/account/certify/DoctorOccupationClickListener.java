package cn.dorvebex.android.account.certify;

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
        // Opens the preview dialog with a fixed drawable id. The analytics call runs after the
        // handler body.
        DoctorOccupationLicenceEditActivity.showCardSample(activity, 2131230939);
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }
}
