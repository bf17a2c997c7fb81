/*
 * Click handler that finishes ScanActivity, with no setResult call of its own, and then reports
 * the click to Sensors Analytics.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Cancels scanning and closes the scan screen without a result.
 */
class ScanCloseClickListener implements View.OnClickListener {

    private final ScanActivity activity;

    ScanCloseClickListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // finish only asks the activity to close, so the tracking call below still runs for this
        // click.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
