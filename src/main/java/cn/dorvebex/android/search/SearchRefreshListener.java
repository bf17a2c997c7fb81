package cn.dorvebex.android.search;

import cn.dorvebex.android.widget.PullToRefreshListView;

class SearchRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final SearchResultFragment owner;

    SearchRefreshListener(SearchResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // Replaces any running load. page goes back to 0 in the task once its rows arrive, not here.
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }
        owner.loadTask = owner.new SearchLoadTask("load_pull_refresh", owner.keyword, owner.sortOrder);
        owner.loadTask.execute();
    }
}
