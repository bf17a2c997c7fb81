/*
 * Click handler that finishes ViewImageListActivity and then reports the click to Sensors
 * Analytics auto-tracking.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Closes the image list viewer.
 */
class ViewImageListCloseClickListener implements View.OnClickListener {

    /**
     * Kept so onClick can finish the list viewer this listener was created for.
     */
    private final ViewImageListActivity activity;

    ViewImageListCloseClickListener(ViewImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
