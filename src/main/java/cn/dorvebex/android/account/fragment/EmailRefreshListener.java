/*
 * On pull-to-refresh, cancels the fragment's current load task if one exists, then stores and
 * starts a new EmailLoadTask of type load_pull_refresh.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

class EmailRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserEmailListFragment fragment;

    EmailRefreshListener(UserEmailListFragment userEmailListFragment) {
        fragment = userEmailListFragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new EmailLoadTask("load_pull_refresh");
        fragment.loadTask.execute();
    }
}
