/*
 * Runs a pull-to-refresh reload: the fragment's running FriendLoadTask is cancelled and replaced
 * by a "load_pull_refresh" task, which resets pageIndex to 0 and replaces the list.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

class FriendRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final FriendListFragment fragment;

    FriendRefreshListener(FriendListFragment friendListFragment) {
        this.fragment = friendListFragment;
    }

    @Override
    public void onRefresh() {
        if (this.fragment.loadTask != null) {
            this.fragment.loadTask.cancel(true);
        }
        this.fragment.loadTask = this.fragment.new FriendLoadTask("load_pull_refresh", this.fragment.userId);
        this.fragment.loadTask.execute();
    }
}
