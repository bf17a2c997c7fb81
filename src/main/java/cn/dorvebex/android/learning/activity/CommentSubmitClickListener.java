/*
 * Submits a report for a comment from the report dialog. It reads the chosen reason index and the
 * trimmed free text, then cancels any earlier submit task. It then starts a new SubmitTask with
 * the activity's category, the news item and the reported comment, passing ReportSuccessCallback2
 * as the callback.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.task.SubmitTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Submits the comment report dialog once a reason is selected. */
class CommentSubmitClickListener implements View.OnClickListener {

    final CommentReplyPopupClickListener popupHolder;

    CommentSubmitClickListener(CommentReplyPopupClickListener popupHolder) {
        this.popupHolder = popupHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int reason = popupHolder.commentActivity.shareDialog.getReasonIndex();
        // Only reason indexes above 0 submit. An index of 0 or below sends nothing and leaves the
        // dialog as it is.
        if (reason > 0) {
            ReportSuccessCallback2 callback = new ReportSuccessCallback2(this);
            // Because of trim(), text made only of whitespace is sent as an empty string.
            String desc = popupHolder.commentActivity.shareDialog.getInputText().trim();
            // Only one submit task is tracked at a time. An earlier one that is still running is
            // cancelled before it is replaced.
            if (popupHolder.commentActivity.pendingTask != null) {
                popupHolder.commentActivity.pendingTask.cancel(true);
            }
            popupHolder.commentActivity.pendingTask =
                new SubmitTask(popupHolder.commentActivity.context,
                                        popupHolder.commentActivity.category,
                                        popupHolder.commentActivity.news,
                                        popupHolder.commentActivity.shareDialog.getReport(),
                                        reason,
                                        desc,
                                        callback);
            popupHolder.commentActivity.pendingTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
