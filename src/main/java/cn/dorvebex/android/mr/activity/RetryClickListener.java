/*
 * Retries sending from the message detail screen: on click it closes the dialog, cancels any
 * running send task, and queues a new send task followed by a fresh detail load for the same
 * detail id. Both tasks go on AsyncTask.SERIAL_EXECUTOR, which runs tasks one at a time in
 * submission order, so the detail reload starts only after the send finishes. The new tasks are
 * stored back on the activity so a later retry can cancel them.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;
    final Dialog dialog;

    RetryClickListener(MessageDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.sendCommentTask != null) {
            // Passing true interrupts the running task instead of only marking it cancelled.
            activity.sendCommentTask.cancel(true);
        }
        activity.sendCommentTask = activity.new SendCommentTask(activity.detail.id, 1, null);
        activity.sendCommentTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        activity.statementTask = activity.new LoadDetailTask(activity.detail.id, activity.screenWidth, activity.fromSource);
        activity.statementTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
