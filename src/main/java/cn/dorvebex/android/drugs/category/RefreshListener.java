/*
 * Pull-to-refresh handler for DrugsListFragment. It cancels any running load and starts a
 * LOAD_PULL_REFRESH task, which asks for page 1 and replaces the list when it returns.
 */
package cn.dorvebex.android.drugs.category;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * 下拉刷新
 *
 */
class RefreshListener implements PullToRefreshListView.OnRefreshListener {

    final DrugsListFragment fragment;
    RefreshListener(DrugsListFragment frag){

        this.fragment = frag;
    }
    @Override
    public void onRefresh() {
        if (this.fragment.loadTask != null) { // 停止异步请求
            this.fragment.loadTask.cancel(true);
        }
        this.fragment.loadTask = this.fragment.new LoadTask(DrugsListFragment.LoadTask.LOAD_PULL_REFRESH, this.fragment.category.treeCode);
        this.fragment.loadTask.execute();
    }
}
