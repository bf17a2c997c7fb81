/*
 * Closes the activity's home-page popup without opening its advert and passes the tap to the
 * auto-track helper; unlike the popup's click listener, it sends no click event.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeFindingDismissClickListener implements View.OnClickListener {
    final HomeFindingActivity activity;

    HomeFindingDismissClickListener(HomeFindingActivity homeFindingActivity) {
        this.activity = homeFindingActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.popupDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
