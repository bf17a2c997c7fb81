/*
 * Runs after a comment deletion succeeds. It removes the comment from the news detail activity's
 * list and redraws the adapter. It then lowers the stored comment count by the comment plus its
 * replies and shows the new count in both count views. The comment section is hidden once the
 * count reaches zero or below.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.learning.model.CommentBean;

/** RemoveFavoriteTask 回调。 */
class CommentDeleteSuccessCallback implements TaskSuccessListener {

    final NewsDetailCommentDeleteClickListener parent;
    final CommentBean comment;

    CommentDeleteSuccessCallback(NewsDetailCommentDeleteClickListener parent, CommentBean comment) {
        this.parent = parent;
        this.comment = comment;
    }

    @Override
    public void onTaskSuccessListener(JSONObject data) {
        parent.activity.comments.remove(comment);
        parent.activity.commentAdapter.notifyDataChanged();
        // Example: with commentCount 10, deleting a comment that has replyCount 3 leaves 10 - 1 -
        // 3 = 6.
        parent.activity.detail.commentCount = parent.activity.detail.commentCount - 1 - comment.replyCount;
        parent.activity.bottomCommentCountView.setText(String.valueOf(parent.activity.detail.commentCount));
        parent.activity.commentCountView.setText("（" + parent.activity.detail.commentCount + "）");
        // The <= test also hides the section when the subtraction takes the stored total below
        // zero.
        if (parent.activity.detail.commentCount <= 0) {
            parent.activity.commentSection.setVisibility(View.GONE);
        }
    }
}
