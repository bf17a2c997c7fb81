/*
 * Click handler that opens the share dialog for the current debate, or only records the click when
 * no debate is set yet.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailPostClickListener implements View.OnClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailPostClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no debate there is nothing to share. Tracking is called before the early return
        // because returning would otherwise skip it.
        if (this.activity.argue == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        this.activity.showShareDialog(this.activity.argue);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
