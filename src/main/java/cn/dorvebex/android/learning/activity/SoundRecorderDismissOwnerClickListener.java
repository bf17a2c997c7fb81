/*
 * Does the same reset-and-dismiss as SoundRecorderDismissClickListener, but reaches
 * SoundRecorderActivity through the activity field of the RecordToggleClickListener that owns it.
 * The recording is cleared before the permission dialog, if any, is closed.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderDismissOwnerClickListener implements View.OnClickListener {

    final RecordToggleClickListener owner;

    SoundRecorderDismissOwnerClickListener(RecordToggleClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.activity.resetRecording();
        if (owner.activity.permissionDialog != null) {
            owner.activity.permissionDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
