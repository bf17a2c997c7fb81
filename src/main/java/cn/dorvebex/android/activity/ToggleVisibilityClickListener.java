/*
 * Shows or hides the video screen's root layout on each tap, using the activity's ready flag as
 * the current state. True means visible, so a tap hides the layout and sets false, and the next
 * tap reverses that.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ToggleVisibilityClickListener implements View.OnClickListener {

    private final ViewVideoActivity activity;

    ToggleVisibilityClickListener(ViewVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // The flag and the visibility change together. Changing visibility elsewhere without
        // updating ready would make the next tap repeat the current state.
        if(activity.ready){
            activity.rootLayout.setVisibility(View.GONE);
            activity.ready = false;
        } else {
            activity.rootLayout.setVisibility(View.VISIBLE);
            activity.ready = true;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
