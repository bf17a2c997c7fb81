/*
 * Statement dialog button that closes the dialog and sends the statement with flag 0. With mode 1
 * it then reloads the message detail; otherwise it finishes the activity.
 */
package cn.dorvebex.android.mr.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SubmitListener implements View.OnClickListener {
    final MessageDetailActivity activity;
    final int mode;

    SubmitListener(MessageDetailActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.statementDialog.dismiss();
        if (this.activity.sendCommentTask != null) {
            this.activity.sendCommentTask.cancel(true);
        }

        this.activity.sendCommentTask = this.activity.new SendCommentTask(this.activity.detail.id, 0, null);
        this.activity.sendCommentTask.execute();
        if (this.mode == 1) {
            this.activity.statementTask = this.activity.new LoadDetailTask(this.activity.detail.id, this.activity.screenWidth, this.activity.fromSource);
            // The reload runs on THREAD_POOL_EXECUTOR, so unlike in ConfirmSubmitListener it can
            // start before the send finishes.
            this.activity.statementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // In any mode other than 1, the activity closes right after the send is started.
            this.activity.finish();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
