/*
 * Handles taps on the sound recorder's record button. Apart from analytics, nothing happens unless
 * checkPermissions passes; then the button is disabled and one of three paths runs, chosen by the
 * activity's firstRun and isFirstRecording flags. It reads and writes those flags and other state
 * directly on the SoundRecorderActivity.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.common.util.DialogUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RecordToggleClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;

    RecordToggleClickListener(SoundRecorderActivity soundRecorderActivity) {
        activity = soundRecorderActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (activity.checkPermissions()) {
            // Disabled before any branch runs; no path in this method turns it back on.
            activity.recordButton.setEnabled(false);
            if (activity.firstRun) {
                if (!activity.isFirstRecording) {
                    // The dialog is built once and reused on later taps.
                    if (activity.permissionDialog == null) {
                        activity.permissionDialog = DialogUtils.createDualButtonDialog(activity.activity, activity.activity.getString(R.string.record_toggle_click_listener_text_2), null, null, activity.activity.getString(R.string.record_toggle_click_listener_text), activity.activity.getString(R.string.gift_order_edit_activity_text), new SoundRecorderDismissOwnerClickListener(this), new VbDismissClickListener(this));
                    }
                    activity.permissionDialog.show();
                } else {
                    activity.tipLayout.setVisibility(View.VISIBLE);
                    // The countdown of 3 matches the 3000 ms passed to startLimitTimer.
                    activity.countdownSeconds = 3;
                    activity.startLimitTimer(3000L);
                }
            } else {
                // Reached only when firstRun is false, so togglePlayback receives false and
                // firstRun then becomes true.
                activity.togglePlayback(activity.firstRun);
                activity.firstRun = !activity.firstRun;
            }
        }
        // Runs on every click, including when permissions are refused.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
