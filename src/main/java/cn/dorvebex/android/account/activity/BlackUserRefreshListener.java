/*
 * Drives paging of the blocked-users XRecyclerView. Pull-to-refresh always starts a fresh load,
 * and load-more starts one only when hasMore is set. Each start cancels the running loadTask
 * first, so only one load is kept.
 */
package cn.dorvebex.android.account.activity;

import com.zhouyou.recyclerview.XRecyclerView;

class BlackUserRefreshListener implements XRecyclerView.LoadingListener {
    final BlackUserListActivity activity;

    BlackUserRefreshListener(BlackUserListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onRefresh() {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadBlackUsersTask("load_pull_refresh");
        activity.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        // When hasMore is false this callback does nothing, and no task starts.
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new LoadBlackUsersTask("load_more");
            activity.loadTask.execute();
        }
    }
}
