/*
 * Holds the comment reply list activity as the adapter's reply listener, and declares no methods
 * of its own.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.feed.adapter.CommentAdapter;

/** Listener handed to the comment adapter. */
class CommentReplyCallback implements CommentAdapter.CommentReplyListener {

    final CommentReplyListActivity commentActivity;

    CommentReplyCallback(CommentReplyListActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

}
