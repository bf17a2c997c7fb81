/*
 * Click handler for the reply panel's send button: it builds a reply to the activity's current
 * comment from the trimmed input text, hands it to the activity to send, and then reports the
 * click to the analytics helper.
 */
package cn.dorvebex.android.learning.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 评论回复页：提交输入框中的回复（回复当前评论）。 */
class CommentClickListener implements View.OnClickListener {

    final CommentReplyListActivity activity;

    CommentClickListener(CommentReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String content = activity.commentInputPanel.getInputText().trim();
        // Blank or whitespace-only input sends nothing, but the click is still tracked.
        if (!TextUtils.isEmpty(content)) {
            CommentBean comment = new CommentBean();
            comment.groupId = activity.contentId;
            comment.parentId = activity.commentId;
            comment.content = content;
            activity.sendComment(comment, 0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
