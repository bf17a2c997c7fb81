/*
 * On pull-to-refresh, cancels the fragment's current load task if there is one, then stores and
 * starts a new CollectListTask of type load_pull_refresh in the shared loadTask field.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

class CollectRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final UserCollectListFragment fragment;

    CollectRefreshListener(UserCollectListFragment userCollectListFragment) {
        fragment = userCollectListFragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new CollectListTask("load_pull_refresh");
        fragment.loadTask.execute();
    }
}
