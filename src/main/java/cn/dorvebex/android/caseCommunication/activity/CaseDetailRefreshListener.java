/*
 * Pull-to-refresh handler for the case detail screen. It retries the detail load while no detail
 * is held, and it always reloads the comments as load_pull_refresh with the current sort order and
 * filter.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.widget.PullToRefreshListView;

class CaseDetailRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final CaseDetailActivity activity;

    CaseDetailRefreshListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // While the detail is null, the loading view is shown and the detail task is restarted,
        // replacing any one still running.
        if (activity.caseDetail == null) {
            activity.loadingView.setVisibility(View.VISIBLE);
            if (activity.loadDetailTask != null) activity.loadDetailTask.cancel(true);
            activity.loadDetailTask = activity.new LoadCaseDetailTask();
            activity.loadDetailTask.execute();
        }
        if (activity.loadCommentsTask != null) activity.loadCommentsTask.cancel(true);
        activity.loadCommentsTask = activity.new LoadCommentsTask("load_pull_refresh", activity.sortOrder, activity.filterType);
        activity.loadCommentsTask.execute();
    }
}
