/*
 * Forwards a click on the case detail screen to the activity's openUserProfile and then reports
 * the same click to Sensors auto-tracking, in that order.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ActionClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    ActionClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.openUserProfile();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
