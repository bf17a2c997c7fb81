/*
 * Click handler for the image viewer's close control: it finishes ViewImageActivity and then
 * reports the click to Sensors Analytics.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Closes the single image viewer.
 */
class ViewImageCloseClickListener implements View.OnClickListener {

    private final ViewImageActivity activity;

    ViewImageCloseClickListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is tracked after finish, which only requests closing, so the report still goes
        // out.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
