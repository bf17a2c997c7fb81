/*
 * Entry point for the reminder button. It reads the saved mobile number from user preferences and,
 * if there is none, goes straight to the phone input dialog. If there is a number,
 * meeting.reminder picks the dialog: zero offers to confirm the number or change it, and any other
 * value offers to turn the reminder off. The chosen dialog is stored in the fragment's
 * reminderDialog so the button listeners created here can dismiss it.
 */
package cn.dorvebex.android.meeting.ui;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReminderClickListener implements View.OnClickListener {
    final MeetingDetailFragment activity;

    ReminderClickListener(MeetingDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String phone2 = PrefsHolder.userPrefs.getString("user_mobile", null);
        if (TextUtils.isEmpty(phone2)) {
            activity.showPhoneDialog(activity.context, "确认");
            // Tracked here because the early return skips the call at the end.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.meeting.reminder == 0) {
            // The two button handlers follow the same order as the two labels before them, and
            // both get this listener as owner so they can reach the fragment.
            activity.reminderDialog = activity.createDialog(activity.context,
                    "确认联系电话",
                    phone2,
                    "确认",
                    "修改电话",
                    new ReminderEnableListener(this, phone2),
                    new ConfirmDialogListener(this));
            activity.reminderDialog.show();
        } else {
            activity.reminderDialog = activity.createDialog(activity.context,
                    "确认取消会议提醒",
                    "会议闹钟和相关会议报道",
                    "是",
                    "否",
                    new ReminderDisableListener(this, phone2),
                    new CancelDialogListener(this));
            activity.reminderDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
