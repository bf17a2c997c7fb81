/*
 * Handles pull-to-refresh for the search result list: it cancels any running load task and starts
 * a "load_pull_refresh" task for the activity's current keyword. The new task is stored on the
 * activity so that the next load can cancel it.
 */
package cn.dorvebex.android.drugs.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final DrugsSearchResultHomeActivity activity;

    PullRefreshListener(DrugsSearchResultHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadTask("load_pull_refresh", activity.keyword);
        activity.loadTask.execute();
    }
}
