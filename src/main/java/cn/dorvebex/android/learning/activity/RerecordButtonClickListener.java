/*
 * Click handler for the re-record button; it hands all reset work to the activity's resetRecording
 * and then tracks the click.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重录
class RerecordButtonClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;

    RerecordButtonClickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reset runs before tracking; the state it clears is decided in resetRecording.
        activity.resetRecording();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
