/*
 * Drives the reply list's pull-to-refresh and load-more; both start a fresh load task on the
 * activity with its user, content, comment and sort order, and differ only in the load type
 * string.
 */
package cn.dorvebex.android.learning.activity;

import com.zhouyou.recyclerview.XRecyclerView;

/** 评论回复页：下拉刷新与加载更多。 */
class CommentReplyRefreshListener implements XRecyclerView.LoadingListener {

    final CommentReplyListActivity activity;

    CommentReplyRefreshListener(CommentReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        load("load_pull_refresh");
    }

    @Override
    public void onLoadMore() {
        // Load-more does nothing once hasMore is false.
        if (activity.hasMore) {
            load("load_more");
        }
    }

    private void load(String loadType) {
        // Any earlier load is cancelled before the new one replaces it in loadTask.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadCommentsTask(loadType, activity.userId, activity.contentId,
                activity.commentId, activity.sortOrder);
        activity.loadTask.execute();
    }
}
