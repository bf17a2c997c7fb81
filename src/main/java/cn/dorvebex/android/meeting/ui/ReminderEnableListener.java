/*
 * Turns the reminder on. It cancels any ReminderTask the fragment still holds, then starts a new
 * one for the meeting with flag "1" and the phone number captured when the dialog was built, and
 * records the click. It differs from ReminderDisableListener only in that flag.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReminderEnableListener implements View.OnClickListener {
    final ReminderClickListener owner;
    final String phone;

    ReminderEnableListener(ReminderClickListener owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (owner.activity.reminderTask != null) {
            owner.activity.reminderTask.cancel(true);
        }
        owner.activity.reminderTask = owner.activity.new ReminderTask(owner.activity.meeting.meetingId, "1", phone);
        owner.activity.reminderTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
