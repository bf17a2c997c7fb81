/*
 * On pull-to-refresh, cancels any running category load on the DrugsCatListFragment and starts a
 * fresh LoadCatTask of type load_pull_refresh for the fragment's category. The new task is stored
 * back in loadTask so the next refresh can cancel it.
 */
package cn.dorvebex.android.drugs.category;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * 下拉刷新
 *
 */
class CategoryRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final DrugsCatListFragment fragment;
    CategoryRefreshListener(DrugsCatListFragment frag){

        this.fragment = frag;
    }
    @Override
    public void onRefresh() {
        if (this.fragment.loadTask != null) { // 停止异步请求
            this.fragment.loadTask.cancel(true);
        }
        this.fragment.loadTask = this.fragment.new LoadCatTask("load_pull_refresh", this.fragment.category);
        this.fragment.loadTask.execute();
    }
}
