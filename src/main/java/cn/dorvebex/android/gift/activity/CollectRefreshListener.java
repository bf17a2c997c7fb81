/*
 * Restarts loading of the favorites list on pull-to-refresh by cancelling the current load task
 * and starting a GiftLoadTask in "load_pull_refresh" mode. The loadTask field is shared with
 * CollectLoadMoreListener, so a refresh also cancels a pending load-more.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

// 处理下拉刷新事件
class CollectRefreshListener implements PullToRefreshListView.OnRefreshListener {
    // 保持外部类引用
    final GiftCollectListActivity activity;

    CollectRefreshListener(GiftCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // 下拉刷新操作
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        // 启动线程重新加载数据
        activity.loadTask = activity.new GiftLoadTask("load_pull_refresh");
        activity.loadTask.execute();
    }
}
