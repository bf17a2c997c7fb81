/*
 * Reloads the private-message list on pull-to-refresh. It cancels any running loadTask first, so
 * only the new load_pull_refresh PrivateLoadTask is kept in activity.loadTask.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class UserMessageRefreshListener2 implements PullToRefreshListView.OnRefreshListener {
    final UserMessageListTwoActivity activity;

    UserMessageRefreshListener2(UserMessageListTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }

        this.activity.loadTask = this.activity.new PrivateLoadTask("load_pull_refresh");
        this.activity.loadTask.execute();
    }
}
