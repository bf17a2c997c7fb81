/*
 * Pull-to-refresh handler for the notice list. It cancels any running load task and starts a fresh
 * NoticeLoadTask in "load_pull_refresh" mode, keeping a single task stored on the activity.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class UserMessageRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserMessageListOneActivity activity;

    UserMessageRefreshListener(UserMessageListOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }
        this.activity.loadTask = this.activity.new NoticeLoadTask("load_pull_refresh");
        this.activity.loadTask.execute(new Void[0]);
    }
}
