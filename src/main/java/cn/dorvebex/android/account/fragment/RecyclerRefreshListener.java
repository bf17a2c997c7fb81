/*
 * Drives refresh and paging for PostListFragment's recycler list: both callbacks cancel the
 * fragment's current PostLoadTask before storing a new one built with the fragment's userId and
 * postType. A refresh always starts a task; load more does nothing unless hasMore is true.
 */
package cn.dorvebex.android.account.fragment;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 加载更多、下拉刷新监听事件
 */
class RecyclerRefreshListener implements XRecyclerView.LoadingListener {
  final PostListFragment fragment;

  RecyclerRefreshListener(PostListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh() {
    if (fragment.loadTask != null) {
      fragment.loadTask.cancel(true);
    }
    fragment.loadTask = fragment.new PostLoadTask("load_pull_refresh", fragment.userId, fragment.postType);
    fragment.loadTask.execute();
  }

  @Override
  public void onLoadMore() {
    if (fragment.hasMore) {
      // Load more items
      if (fragment.loadTask != null) {
        fragment.loadTask.cancel(true);
      }
      fragment.loadTask = fragment.new PostLoadTask("load_more", fragment.userId, fragment.postType);
      fragment.loadTask.execute();
    }
  }
}
