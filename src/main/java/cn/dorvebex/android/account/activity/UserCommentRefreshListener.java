/*
 * Unlike load-more, refresh ignores hasMore and always starts a task; both share the loadTask
 * field, so a refresh cancels a pending load-more and the reverse.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * 我的评论列表下拉刷新监听器：取消旧任务并以 load_pull_refresh 类型重新拉取数据。
 */
class UserCommentRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserCommentListActivity activity;

    UserCommentRefreshListener(UserCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new CommentLoadTask("load_pull_refresh", activity.userInfo.userId, activity.listType);
        activity.loadTask.execute();
    }
}
