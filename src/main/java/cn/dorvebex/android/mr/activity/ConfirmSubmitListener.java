/*
 * Handles the confirm button of the statement dialog. After closing that dialog, it either shows
 * an award alert or sends the statement and reloads the message detail. The choice depends on the
 * type string captured at construction and on whether the given check box is ticked at click time.
 */
package cn.dorvebex.android.mr.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ConfirmSubmitListener implements View.OnClickListener {
    final MessageDetailActivity activity;
    final String type;
    final CheckBox checkBox;
    final String content;

    ConfirmSubmitListener(MessageDetailActivity activity, String type, CheckBox checkBox, String content) {
        this.activity = activity;
        this.type = type;
        this.checkBox = checkBox;
        this.content = content;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.statementDialog.dismiss();
        // The award path runs only when type is exactly "1" and the box is checked; for example,
        // type "1" with the box unticked falls to the send branch.
        if ("1".equals(this.type) && this.checkBox.isChecked()) {
            this.activity.awardDialog = this.activity.createAlertDialog(this.activity.context, this.content);
            this.activity.awardDialog.show();
        } else {
            // Requests cancellation of any previous send before the field is overwritten with the
            // new task.
            if (this.activity.sendCommentTask != null) {
                this.activity.sendCommentTask.cancel(true);
            }

            // Sends the statement with flag 1 and then reloads detail. Both run on
            // SERIAL_EXECUTOR, so the reload queues behind the send and starts only after it
            // finishes.
            this.activity.sendCommentTask = this.activity.new SendCommentTask(this.activity.detail.id, 1, null);
            this.activity.sendCommentTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            this.activity.statementTask = this.activity.new LoadDetailTask(this.activity.detail.id, this.activity.screenWidth, this.activity.fromSource);
            this.activity.statementTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
