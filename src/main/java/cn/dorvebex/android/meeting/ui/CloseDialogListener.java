/*
 * Dismisses the fragment's phoneDialog and records the click. The fragment is held only to reach
 * that field, so phoneDialog has to exist before this button can be pressed.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CloseDialogListener implements View.OnClickListener {
    final MeetingDetailFragment activity;

    CloseDialogListener(MeetingDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.phoneDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
