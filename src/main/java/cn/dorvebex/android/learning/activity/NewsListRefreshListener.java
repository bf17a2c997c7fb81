/*
 * On pull-to-refresh, cancels any running list load and starts a "load_pull_refresh" load for the
 * activity's branchId. loadTask always points at the newest task.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

/** Reloads the list when the pull-to-refresh gesture is released. */
class NewsListRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final NewsListActivity newsListActivity;

    NewsListRefreshListener(NewsListActivity newsListActivity) {
        this.newsListActivity = newsListActivity;
    }

    @Override
    public void onRefresh() {
        if (newsListActivity.loadTask != null) {
            newsListActivity.loadTask.cancel(true);
        }

        newsListActivity.loadTask = newsListActivity.new LoadNewsListTask("load_pull_refresh", newsListActivity.branchId);
        newsListActivity.loadTask.execute();
    }
}
