/*
 * Turns the reminder off. It cancels any ReminderTask the fragment still holds, then starts a new
 * one for the meeting with flag "0" and the phone number captured when the dialog was built, and
 * records the click. It differs from ReminderEnableListener only in that flag.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReminderDisableListener implements View.OnClickListener {
    final ReminderClickListener owner;
    final String phone;

    ReminderDisableListener(ReminderClickListener owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (owner.activity.reminderTask != null) {
            owner.activity.reminderTask.cancel(true);
        }
        owner.activity.reminderTask = owner.activity.new ReminderTask(owner.activity.meeting.meetingId, "0", phone);
        owner.activity.reminderTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
