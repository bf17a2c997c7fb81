/*
 * Restarts the collection list on pull-to-refresh. It cancels any running loadTask so the new
 * load_pull_refresh task is the only one kept in activity.loadTask.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class UserCollectRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserCollectListActivity activity;

    UserCollectRefreshListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }

        this.activity.loadTask = this.activity.new CollectLoadTask("load_pull_refresh");
        this.activity.loadTask.execute();
    }
}
