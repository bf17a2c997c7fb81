package cn.dorvebex.android.account.fragment;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * a() starts a pull refresh. b() requests the next page only while hasMore is set. Both cancel the
 * running task first.
 */
class FeedPullListener implements XRecyclerView.b_2 {
    final UserContentListFragment fragment;

    FeedPullListener(UserContentListFragment userContentListFragment) {
        fragment = userContentListFragment;
    }

    @Override
    public void a() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new ContentLoadTask("load_pull_refresh", fragment.userId);
        fragment.loadTask.execute();
    }

    @Override
    public void b() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new ContentLoadTask("load_more", fragment.userId);
            fragment.loadTask.execute();
        }
    }
}
