/*
 * Sends a comment from the comment dialog. Non-empty text closes the dialog and queues a
 * SendCommentTask and then a LoadDetailTask on the serial executor, so the detail reloads after
 * the send. Empty text leaves the dialog open and sends nothing, though the click is still
 * tracked.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 评论发送按钮点击监听器 — 提交评论
 */
class MessageDetailCommentClickListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    /**
     * Input box inside the dialog. Its text is read once per click.
     */
    final EditText text;
    final Dialog dialog;

    MessageDetailCommentClickListener(MessageDetailActivity activity, EditText text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String comment = text.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            dialog.dismiss();
            // A previous send still queued or running is cancelled before the new one replaces it.
            if (activity.sendCommentTask != null) activity.sendCommentTask.cancel(true);
            // Reads detail.id, so detail must already be loaded when the dialog is used.
            activity.sendCommentTask = activity.new SendCommentTask(activity.detail.id, 1, comment);
            activity.sendCommentTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            // The statement task starts after the send, since both go to the serial executor.
            activity.statementTask = activity.new LoadDetailTask(activity.detail.id, activity.screenWidth, activity.fromSource);
            activity.statementTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
