/*
 * Handles pull-to-refresh by always cancelling the running news task and starting a
 * load_pull_refresh task with the fragment's current category, keyword and sort type.
 */
package cn.dorvebex.android.search;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * PullToRefreshListView.OnRefreshListener - 下拉刷新
 */
class NewsRefreshListener2 implements PullToRefreshListView.OnRefreshListener {

    final NewsListFragment fragment;

    NewsRefreshListener2(NewsListFragment course) {
        this.fragment = course;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) fragment.loadTask.cancel(true);
        fragment.loadTask = fragment.new LoadNewsTask("load_pull_refresh", fragment.cat, fragment.keyword, fragment.sortType);
        fragment.loadTask.execute();
    }
}
