/*
 * Connects XRecyclerView's pull-to-refresh and load-more gestures to the user search. Each gesture
 * that runs cancels any load task still running and starts a new UserListLoadTask with the
 * fragment's current keyword and sort order, stored in loadTask.
 */
package cn.dorvebex.android.search;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * XRecyclerView 刷新监听
 */
class UserRefreshListener implements XRecyclerView.LoadingListener {
    final UserSearchFragment fragment;

    UserRefreshListener(UserSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new UserListLoadTask("load_pull_refresh",
                fragment.keyword, fragment.sortOrder);
        fragment.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        // Load-more starts a task only while the last load reported more users; refresh always
        // runs.
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new UserListLoadTask("load_more", fragment.keyword,
                    fragment.sortOrder);
            fragment.loadTask.execute();
        }
    }

}
