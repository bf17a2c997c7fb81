package cn.dorvebex.android.account.fragment;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * onRefresh() starts a pull refresh. onLoadMore() requests the next page only while hasMore is set.
 * Both cancel the running task first.
 */
class FeedPullListener implements XRecyclerView.LoadingListener {
    final UserContentListFragment fragment;

    FeedPullListener(UserContentListFragment userContentListFragment) {
        fragment = userContentListFragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new ContentLoadTask("load_pull_refresh", fragment.userId);
        fragment.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new ContentLoadTask("load_more", fragment.userId);
            fragment.loadTask.execute();
        }
    }
}
