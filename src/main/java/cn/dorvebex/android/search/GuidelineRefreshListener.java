/*
 * Handles pull-to-refresh by always cancelling the running task and starting a load_pull_refresh
 * task for the current keyword, which asks for page 1 and replaces the list.
 */
package cn.dorvebex.android.search;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * PullToRefreshListView.OnRefreshListener - 下拉刷新
 */
class GuidelineRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final GuidelineSearchFragment fragment;

    GuidelineRefreshListener(GuidelineSearchFragment search) {
        this.fragment = search;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) fragment.loadTask.cancel(true);
        fragment.loadTask = fragment.new GuidelineLoadTask("load_pull_refresh", fragment.keyword);
        fragment.loadTask.execute();
    }
}
