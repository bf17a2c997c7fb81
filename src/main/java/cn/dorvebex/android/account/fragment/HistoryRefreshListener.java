/*
 * Pull-to-refresh on the history list cancels the fragment's running load task if there is one,
 * and starts a HistoryLoadTask of type load_pull_refresh in its place.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

class HistoryRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserHistoryListFragment fragment;

    HistoryRefreshListener(UserHistoryListFragment userHistoryListFragment) {
        fragment = userHistoryListFragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new HistoryLoadTask("load_pull_refresh");
        fragment.loadTask.execute();
    }
}
