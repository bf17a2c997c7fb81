/*
 * Closes the activity's emptyDialog, clears the recording through the owning
 * SoundRecorderActivity, then records the click for analytics.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RecorderDismissListener implements View.OnClickListener {
    final SoundRecorderActivity activity;
    RecorderDismissListener(SoundRecorderActivity owner) {
        activity = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.emptyDialog.dismiss();
        activity.resetRecording();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
