/*
 * Publishes a comment from the news detail comment dialog. The trimmed input becomes a CommentBean
 * whose parent id and submit type come from the dialog, and a new CommentSubmitTask sends it. Any
 * task still held from an earlier send is cancelled first, so the activity keeps only the newest
 * submission.
 */
package cn.dorvebex.android.learning.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 新闻详情评论发布按钮点击监听器
 */
class NewsDetailPostClickListener implements View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailPostClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String content = activity.commentDialog.getInputText().trim();
        // Blank input starts no task; only the click is tracked.
        if (!TextUtils.isEmpty(content)) {
            CommentBean comment = new CommentBean();
            comment.groupId = activity.contentId;
            comment.createdTime = 0;
            comment.parentId = activity.commentDialog.getTargetId();
            comment.content = content;
            if (activity.commentSubmitTask != null) {
                activity.commentSubmitTask.cancel(true);
            }
            // The activity.new form is required because CommentSubmitTask is an inner, non-static
            // class of NewsDetailActivity.
            activity.commentSubmitTask = activity.new CommentSubmitTask(comment, activity.commentDialog.getType());
            activity.commentSubmitTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
