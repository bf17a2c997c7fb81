/*
 * Back-button handler for MarkHomeActivity. It finishes the activity, then reports the click to
 * Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MarkBackClickListener implements View.OnClickListener {
    final MarkHomeActivity activity;

    MarkBackClickListener(MarkHomeActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
