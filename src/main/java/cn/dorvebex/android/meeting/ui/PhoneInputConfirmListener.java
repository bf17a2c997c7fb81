/*
 * Confirm button of the phone input dialog. It reads the typed number and, if PhoneValidator
 * accepts it, starts a ReminderTask with flag "1" for the current meeting, replacing any earlier
 * task. Invalid input starts nothing, and the click is tracked in both cases.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;
import android.widget.EditText;

import cn.dorvebex.android.common.util.PhoneValidator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PhoneInputConfirmListener implements View.OnClickListener {
    final MeetingDetailFragment activity;
    final EditText input;

    PhoneInputConfirmListener(MeetingDetailFragment activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String phone = input.getText().toString();
        if (PhoneValidator.isValidPhone(phone)) {
            // Cancelling first means reminderTask holds only one reminder request at a time.
            if (activity.reminderTask != null) {
                activity.reminderTask.cancel(true);
            }
            activity.reminderTask = activity.new ReminderTask(activity.meeting.meetingId, "1", phone);
            activity.reminderTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
