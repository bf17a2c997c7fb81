/*
 * Simulates a tap on the news detail activity's comment button, reached through the comment submit
 * task that owns this runnable; performClick runs that button's click listener.
 */
package cn.dorvebex.android.learning.activity;

/** 触发评论发送按钮的点击。 */
class NewsDetailPerformClickRunnable implements Runnable {

    final NewsDetailActivity.CommentSubmitTask parent;

    NewsDetailPerformClickRunnable(NewsDetailActivity.CommentSubmitTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.commentButton.performClick();
    }
}
