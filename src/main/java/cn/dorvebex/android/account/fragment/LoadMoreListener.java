/*
 * Handles the paging list's request for more notices: while the fragment reports more pages, it
 * replaces any running load task with a new "load_more" task; otherwise it tells the list that
 * loading is finished.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

/**
 * Listener for loading more items
 */
class LoadMoreListener implements PagingListView.Pagingable {
  final UserMessageListFragment fragment;

  LoadMoreListener(UserMessageListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLoadMoreItems() {
    if (fragment.hasMore) {
      // Load more items
      if (fragment.loadTask != null) {
        fragment.loadTask.cancel(true);
      }
      fragment.loadTask = fragment.new UserMessageTask("load_more");
      fragment.loadTask.execute();
    } else {
      fragment.listView.loadComplete(false, null);
    }
  }
}
