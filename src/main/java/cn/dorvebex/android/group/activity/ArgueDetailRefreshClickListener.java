/*
 * Reload button that replaces any running detail fetch with a new one for the same debate id.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailRefreshClickListener implements View.OnClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailRefreshClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Cancelling the old task before assigning the new one keeps detailTask pointing at a
        // single fetch. argue must be non-null here, since its id is read.
        if (this.activity.detailTask != null) {
            this.activity.detailTask.cancel(true);
        }
        this.activity.detailTask = activity.new ArgueDetailTask(this.activity.argue.id);
        this.activity.detailTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
