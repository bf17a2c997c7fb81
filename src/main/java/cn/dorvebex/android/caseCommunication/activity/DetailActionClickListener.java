/*
 * Forwards a tap on the detail screen's action view to the activity's openUserProfile, which does
 * all the work, and then records the click for Sensors auto-tracking.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailActionClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;

    DetailActionClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.openUserProfile();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
