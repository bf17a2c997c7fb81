/*
 * Pull-to-refresh handler that replaces any running contact load with a new "load_pull_refresh"
 * task.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

class LinkmanRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserEmailLinkmanListFragment fragment;

    LinkmanRefreshListener(UserEmailLinkmanListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            // Cancelling first leaves only one task in loadTask.
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new LinkmanLoadTask("load_pull_refresh");
        fragment.loadTask.execute();
    }
}
