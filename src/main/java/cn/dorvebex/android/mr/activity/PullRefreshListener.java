/*
 * Pull-to-refresh callback for the session list that cancels any current load and runs a new
 * SessionLoadTask in "load_pull_refresh" mode, sharing loadTask with LoadMoreListener.
 */
package cn.dorvebex.android.mr.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final QASessionListActivity activity;

    PullRefreshListener(QASessionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }

        this.activity.loadTask = this.activity.new SessionLoadTask("load_pull_refresh");
        this.activity.loadTask.execute();
    }
}
