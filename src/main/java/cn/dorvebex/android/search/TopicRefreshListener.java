/*
 * On pull-to-refresh, cancels the forum fragment's running load and starts a load_pull_refresh
 * ForumLoadTask with its current search type, keyword and sort order.
 */
package cn.dorvebex.android.search;

import cn.dorvebex.android.widget.PullToRefreshListView;

class TopicRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ForumSearchFragment fragment;

    TopicRefreshListener(ForumSearchFragment forumSearchFragment) {
        this.fragment = forumSearchFragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new ForumLoadTask("load_pull_refresh", fragment.searchType, fragment.keyword, fragment.sortOrder);
        fragment.loadTask.execute();
    }
}
