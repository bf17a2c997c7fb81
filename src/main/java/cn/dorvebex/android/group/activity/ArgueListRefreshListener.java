/*
 * Drives paging for the argue list. Pull-to-refresh and load-more each cancel whatever
 * LoadArgueTask is running and start a new one, and the mode string tells the task which kind of
 * load to do. Only one task is kept in activity.loadTask at a time.
 */
package cn.dorvebex.android.group.activity;

import com.zhouyou.recyclerview.XRecyclerView;

class ArgueListRefreshListener implements XRecyclerView.LoadingListener {
    private final ArgueListActivity activity;

    ArgueListRefreshListener(ArgueListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadArgueTask("load_pull_refresh");
        activity.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new LoadArgueTask("load_more");
            activity.loadTask.execute();
        }
    }
}
