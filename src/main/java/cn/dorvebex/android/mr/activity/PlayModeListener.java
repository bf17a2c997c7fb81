/*
 * Tip dialog button that selects play mode: it closes the dialog, sets videoShown to 1 and posts
 * PlayVideoRunnable2 to the handler.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PlayModeListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    PlayModeListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.tipDialog.dismiss();
        // videoShown is 1 here and 0 in PauseModeListener, so it records which choice was made.
        this.activity.videoShown = 1;
        this.activity.handler.post(new PlayVideoRunnable2(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
