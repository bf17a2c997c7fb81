/*
 * Tip dialog button that selects pause mode: it closes the dialog, sets videoShown to 0 and posts
 * a PauseVideoRunnable to the activity's handler.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PauseModeListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    PauseModeListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.tipDialog.dismiss();
        this.activity.videoShown = 0;
        // Posting defers the JavaScript call to the handler's looper instead of running it inside
        // this click callback.
        this.activity.handler.post(new PauseVideoRunnable(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
