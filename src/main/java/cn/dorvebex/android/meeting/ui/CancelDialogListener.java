/*
 * Button for the dialog that ReminderClickListener shows when a reminder is already set: it only
 * dismisses the fragment's shared reminderDialog and records the click, and it starts no task.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CancelDialogListener implements View.OnClickListener {
    final ReminderClickListener owner;

    CancelDialogListener(ReminderClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        owner.activity.reminderDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
