/*
 * Shows the web screen's already-built share dialog from the toolbar without changing the share
 * data, then reports the click to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class WebToolbarClickListener implements View.OnClickListener {

    private final ViewWebActivity activity;

    WebToolbarClickListener(ViewWebActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.shareDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
