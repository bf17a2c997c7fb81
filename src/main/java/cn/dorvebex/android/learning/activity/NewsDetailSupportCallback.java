/*
 * After a like toggle on a comment succeeds, flips the comment's liked flag and moves zanCount by
 * one in the matching direction. It then sends the comment id and the new state to the page script
 * afterSupportComment.
 */
package cn.dorvebex.android.learning.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.learning.model.CommentBean;

/** SupportCommentTask 回调。 */
class NewsDetailSupportCallback implements TaskSuccessListener {

    final NewsDetailActivity.JsBridge parent;
    final CommentBean comment;
    /**
     * Id that is passed to the page script.
     */
    final long commentId;

    NewsDetailSupportCallback(NewsDetailActivity.JsBridge parent, CommentBean comment, long commentId) {
        this.parent = parent;
        this.comment = comment;
        this.commentId = commentId;
    }

    @Override
    public void onTaskSuccessListener(JSONObject data) {
        // Only liked == 1 counts as liked; any other value is treated as not liked and becomes 1.
        if (comment.liked == 1) {
            comment.liked = 0;
            comment.zanCount--;
            // Floor at zero: unliking with zanCount 0 leaves it at 0 rather than -1.
            if (comment.zanCount < 0) {
                comment.zanCount = 0;
            }
            parent.activity.contentWebView.loadUrl(
                    "javascript:afterSupportComment(" + commentId + ",0)");
        } else {
            comment.liked = 1;
            comment.zanCount++;
            parent.activity.contentWebView.loadUrl(
                    "javascript:afterSupportComment(" + commentId + ",1)");
        }
    }
}
