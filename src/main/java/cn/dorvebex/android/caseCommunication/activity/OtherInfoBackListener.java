/*
 * Closes the OtherInfoActivity when the view it is attached to is tapped, then reports the click
 * to the Sensors Data tracker.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OtherInfoBackListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    OtherInfoBackListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // finish only schedules the close, so the tracking call below still runs.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
