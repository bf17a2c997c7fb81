/*
 * Submit handler for the report dialog. It reads the chosen report type and the trimmed text
 * input, then replaces any running task with a new one for the dialog's post. A callback closes
 * the dialog when the task succeeds.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.discuss.task.GroupJoinTask;

class TopicPostListReportSubmitClickListener implements View.OnClickListener {
    final TopicPostListReplyPanelClickListener owner;

    TopicPostListReportSubmitClickListener(TopicPostListReplyPanelClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int typeId = this.owner.activity.moreWidget.getSelectedIndex();
        // A selected index of zero or less means no type was chosen. Nothing is sent and the
        // dialog stays open, but the early return still tracks the click.
        if (typeId <= 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        TaskSuccessListener callback = new TopicPostListReportSuccessCallback(this);
        // trim removes surrounding whitespace, so getReasonInput must not return null here.
        String contact = this.owner.activity.moreWidget.getReasonInput().trim();

        // joinTask holds one task at a time. A repeated submit cancels the earlier task before
        // replacing it.
        if (this.owner.activity.joinTask != null) {
            this.owner.activity.joinTask.cancel(true);
        }
        this.owner.activity.joinTask = new GroupJoinTask(
                this.owner.activity.activity,
                this.owner.activity.topic,
                this.owner.activity.moreWidget.getPost(),
                typeId,
                contact,
                callback
        );
        this.owner.activity.joinTask.execute();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
