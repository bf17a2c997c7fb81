/*
 * Deletes the comment held by the action dialog. When the detail is loaded, it closes the dialog,
 * cancels any earlier removal task still held by the activity, and starts a RemoveFavoriteTask for
 * the comment's id. That task's success callback updates the list and the counts. Without a
 * detail, the dialog stays open and only the click is tracked.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.task.RemoveFavoriteTask;
import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 新闻详情评论操作栏"删除评论"按钮点击监听器
 */
class NewsDetailCommentDeleteClickListener implements View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailCommentDeleteClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The model is read before the dialog is dismissed.
        final CommentBean selected = activity.actionDialog.getModel();
        if (activity.detail != null) {
            CommentDeleteSuccessCallback callback =
                    new CommentDeleteSuccessCallback(this, selected);
            activity.actionDialog.dismiss();
            // The activity holds only one removal task, so a new tap replaces the earlier one
            // after cancel(true).
            if (activity.removeFavoriteTask != null) {
                activity.removeFavoriteTask.cancel(true);
            }
            activity.removeFavoriteTask = new RemoveFavoriteTask(activity.context, null, selected.commentId, callback);
            activity.removeFavoriteTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
