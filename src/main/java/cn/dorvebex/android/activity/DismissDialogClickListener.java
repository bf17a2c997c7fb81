/*
 * Closes the feedback screen's picker dialog when the view is tapped, then reports the click to
 * Sensors Data auto-tracking.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissDialogClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    DismissDialogClickListener(FeedbackActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pickerDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
