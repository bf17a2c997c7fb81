/*
 * Cancel handler for the recording permission dialog: it resets the recording state, then closes
 * the dialog if one was created.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderDismissClickListener implements View.OnClickListener {

    final SoundRecorderActivity activity;

    SoundRecorderDismissClickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // resetRecording runs even when permissionDialog is null, so the recording is cleared
        // whether or not a dialog exists.
        activity.resetRecording();
        if (activity.permissionDialog != null) {
            activity.permissionDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
