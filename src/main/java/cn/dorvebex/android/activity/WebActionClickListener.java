/*
 * Opens the share dialog for the current web page, passing the activity's url and title as they
 * are at the moment of the tap. It then reports the click to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class WebActionClickListener implements View.OnClickListener {

    private final ViewWebActivity activity;

    WebActionClickListener(ViewWebActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.showShareDialog(activity.url, activity.title);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
