/*
 * Submit handler for the report dialog on the topic post list. It reads the chosen reason index
 * and the trimmed reason text, then cancels any earlier task. It then starts a GroupJoinTask for
 * the topic and the dialog's post, with ReportSuccessCallback run on success.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.discuss.task.GroupJoinTask;

class ReplySubmitClickListener implements View.OnClickListener {
    final ShowOptionPopupClickListener parent;

    ReplySubmitClickListener(ShowOptionPopupClickListener showOptionPopupClickListener) {
        this.parent = showOptionPopupClickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int selectedIndex = this.parent.activity.moreWidget.getSelectedIndex();
        // An index of zero or below is treated as nothing to submit, so no task starts; only the
        // click is tracked.
        if (selectedIndex <= 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        ReportSuccessCallback taskSuccessListener = new ReportSuccessCallback(this);
        String trim = this.parent.activity.moreWidget.getReasonInput().trim();
        // Only one task is kept: an earlier one still running is cancelled before the field is
        // replaced.
        if (this.parent.activity.joinTask != null) {
            this.parent.activity.joinTask.cancel(true);
        }
        this.parent.activity.joinTask = new GroupJoinTask(this.parent.activity.activity, this.parent.activity.topic, this.parent.activity.moreWidget.getPost(), selectedIndex, trim, taskSuccessListener);
        this.parent.activity.joinTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
