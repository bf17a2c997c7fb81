/*
 * On pull-to-refresh, cancels any running FollowListTask and starts a new one in refresh mode for
 * the same userId. Only the newest load is held in followTask.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class GroupFollowRefreshListener implements PullToRefreshListView.OnRefreshListener {
    private final GroupFollowActivity activity;

    GroupFollowRefreshListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (activity.followTask != null) {
            activity.followTask.cancel(true);
        }
        activity.followTask = activity.new FollowListTask("load_pull_refresh",
                activity.userId);
        activity.followTask.execute();
    }
}
