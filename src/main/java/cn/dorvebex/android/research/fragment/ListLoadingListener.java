/*
 * Drives refresh and paging for ResearchListFragment by replacing the fragment's loadTask. Each
 * gesture cancels the running LoadTask first, so only the newest task's result reaches
 * onPostExecute, and then starts a new task in load_pull_refresh or load_more mode. Load-more is
 * ignored once LoadTask has set hasMore to false.
 */
package cn.dorvebex.android.research.fragment;

import com.zhouyou.recyclerview.XRecyclerView;

/**
* 列表下拉刷新与上拉加载监听。
*/
class ListLoadingListener implements XRecyclerView.LoadingListener {
    final ResearchListFragment fragment;

    ListLoadingListener(ResearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new LoadTask("load_pull_refresh");
        fragment.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new LoadTask("load_more");
            fragment.loadTask.execute();
        }
    }
}
