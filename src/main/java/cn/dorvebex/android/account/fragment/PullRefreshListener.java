/*
 * Handles pull-to-refresh on the notice list by cancelling any running load task and starting a
 * "load_pull_refresh" task, which reloads from offset zero and replaces the fragment's notices.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * Listener for pull-to-refresh
 */
class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
  final UserMessageListFragment fragment;

  PullRefreshListener(UserMessageListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh() {
    if (fragment.loadTask != null) {
      fragment.loadTask.cancel(true);
    }
    fragment.loadTask = fragment.new UserMessageTask("load_pull_refresh");
    fragment.loadTask.execute();
  }
}
