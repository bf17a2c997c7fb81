/*
 * Second button of the phone-confirmation dialog: it closes the shared reminderDialog first, then
 * opens the phone input dialog through showPhoneDialog so a different number can be entered, and
 * records the click.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ConfirmDialogListener implements View.OnClickListener {
    final ReminderClickListener owner;

    ConfirmDialogListener(ReminderClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        owner.activity.reminderDialog.dismiss();
        owner.activity.showPhoneDialog(owner.activity.context, "确认");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
