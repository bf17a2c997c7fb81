/*
 * Paging handler for a user's topic list: a pull always cancels the running load task and starts a
 * pull-refresh load for the followed user's id, and load-more does the same in load_more mode.
 */
package cn.dorvebex.android.group.activity;

import com.zhouyou.recyclerview.XRecyclerView;

class UserUpdTopicRefreshListener implements XRecyclerView.LoadingListener {

    final UserUpdTopicListActivity activity;

    UserUpdTopicRefreshListener(UserUpdTopicListActivity activity) {
        this.activity = activity;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new TopicLoadTask("load_pull_refresh", activity.followUser.userId);
        activity.loadTask.execute();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Load-more does nothing when the activity reports no more pages, leaving any running task
        // untouched.
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new TopicLoadTask("load_more", activity.followUser.userId);
            activity.loadTask.execute();
        }
    }
}
