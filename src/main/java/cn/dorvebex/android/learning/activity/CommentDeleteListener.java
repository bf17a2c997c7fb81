/*
 * Success callback for deleting one reply: it removes that reply from the activity's comment list
 * and, only when that removal happened, raises the adapter's deleted count and rebinds the list.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.learning.model.CommentBean;

import org.json.JSONObject;

/** 评论回复页：删除自己的回复成功后从列表移除并计入删除数。 */
class CommentDeleteListener implements TaskSuccessListener {

    final CommentReplyClickListener2 parent;
    final CommentBean reply;

    CommentDeleteListener(CommentReplyClickListener2 parent, CommentBean reply) {
        this.parent = parent;
        this.reply = reply;
    }

    @Override
    public void onTaskSuccessListener(JSONObject data) {
        CommentReplyListActivity activity = parent.replyActivity;
        // remove() returns false when the reply is no longer in the list, so a repeated callback
        // does not count the deletion twice.
        if (activity.commentList != null && activity.commentList.remove(reply)) {
            activity.commentAdapter.setDeletedCount(activity.commentAdapter.getDeletedCount() + 1);
            activity.commentAdapter.setData(activity.commentList);
            activity.commentAdapter.notifyDataSetChanged();
        }
    }
}
