/*
 * Turns a choice in the comment action dialog into a reply. It closes that dialog and takes the
 * comment the dialog held. It then fills a reused InputDialog aimed at that comment's id with a
 * reply hint, empty text and a message from resources, and shows it.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.widget.InputDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 显示评论回复对话框
 */
class NewsDetailCommentClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailCommentClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.actionDialog.dismiss();
        // getModel is called after dismiss, so the action dialog must still hold its model once
        // hidden.
        CommentBean selectedComment = this.activity.actionDialog.getModel();
        // The input dialog is built once, with zero for both its arguments, and kept on the
        // activity. Later replies reuse it, which is why the text is cleared below.
        if (this.activity.commentDialog == null) {
            this.activity.commentDialog = new InputDialog(this.activity.context, 0L, 0);
        }
        this.activity.commentDialog.setTargetId(selectedComment.commentId);
        // The hint is 回复： followed by the comment author's username, for example 回复：name.
        this.activity.commentDialog.setHint("回复：" + selectedComment.username);
        this.activity.commentDialog.setInputText("");
        this.activity.commentDialog.setMessage(this.activity.context.getResources().getString(R.string.tip_new_comment_error_01));
        // Sets the same id again from the action dialog's model, so the final target is that
        // comment's id.
        this.activity.commentDialog.setTargetId(this.activity.actionDialog.getModel().commentId);
        this.activity.commentDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
