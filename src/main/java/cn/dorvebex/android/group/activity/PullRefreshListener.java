/*
 * Pull-to-refresh handler for the follow list. It cancels any running list task and starts a fresh
 * FollowListTask for the activity's user in "load_pull_refresh" mode, so only one refresh request
 * is ever in flight.
 */
package cn.dorvebex.android.group.activity;

import com.zhouyou.recyclerview.XRecyclerView;

class PullRefreshListener implements XRecyclerView.LoadingListener {
    final GroupFollowActivity activity;

    PullRefreshListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (activity.followTask != null) activity.followTask.cancel(true);
        activity.followTask = activity.new FollowListTask("load_pull_refresh", activity.userId);
        activity.followTask.execute();
    }

    @Override
    public void onLoadMore() {

    }
}
