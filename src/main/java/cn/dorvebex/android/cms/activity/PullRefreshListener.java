/*
 * Restarts loading on pull-to-refresh with a "load_pull_refresh" NewsLoadTask built from the same
 * time, branch and tag values that paging uses, after cancelling the previous task. Unlike paging,
 * it runs whether or not hasMore is set.
 */
package cn.dorvebex.android.cms.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final NewsListActivity activity;
    PullRefreshListener(NewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // 取消之前的任务
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new NewsLoadTask("load_pull_refresh", activity.lastUpdateTime, activity.branchId, activity.tagEntry == null ? null : activity.tagEntry.tagId);
        activity.loadTask.execute();
    }

}
