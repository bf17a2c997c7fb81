/*
 * Starts a RemoveFavoriteTask for the comment held by the activity's input dialog. It does this
 * only when the activity has a news item loaded: it closes the dialog, cancels any task already in
 * loadMoreTask, and hands the comment id to the new task. A CommentDeleteListener built from this
 * listener and the comment receives the task's result. The click is reported to the analytics
 * helper in every case.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.task.RemoveFavoriteTask;
import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CommentReplyClickListener2 implements View.OnClickListener {
    final CommentReplyListActivity replyActivity;

    CommentReplyClickListener2(CommentReplyListActivity activity) {
        this.replyActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The model is read before the dialog is dismissed. With no news loaded, only the click
        // tracking below runs.
        CommentBean reply = this.replyActivity.commentInputDialog.getModel();
        if (this.replyActivity.news != null) {
            CommentDeleteListener deleteTaskListener = new CommentDeleteListener(this, reply);
            this.replyActivity.commentInputDialog.dismiss();
            // The loadMoreTask field holds a single task, so any earlier task is cancelled before
            // this one replaces it.
            if (this.replyActivity.loadMoreTask != null) {
                this.replyActivity.loadMoreTask.cancel(true);
            }
            this.replyActivity.loadMoreTask = new RemoveFavoriteTask(this.replyActivity.context, null, reply.commentId, deleteTaskListener);
            this.replyActivity.loadMoreTask.execute(new String[0]);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
