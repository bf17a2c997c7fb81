/*
 * Handles the pull-to-refresh gesture by replacing both of the fragment's loading tasks with
 * pull-refresh ones. These fetch articles from offset 0, restart ad paging, and close the refresh
 * header when the article task finishes.
 */
package cn.dorvebex.android.caselist;

import cn.dorvebex.android.widget.PullToRefreshListView;

class ResearchPullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ResearchListFragment fragment;

    ResearchPullRefreshListener(ResearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Cancelling first stops an older response from landing after the refresh.
        if (fragment.researchTask != null) {
            fragment.researchTask.cancel(true);
        }
        fragment.researchTask = fragment.new ResearchLoadTask("load_pull_refresh", fragment.branchIds);
        fragment.researchTask.execute();

        // 推荐广告
        if (fragment.recommendTask != null) {
            fragment.recommendTask.cancel(true);
        }
        fragment.recommendTask = fragment.new RecommendLoadTask("load_pull_refresh", fragment.branchIds);
        fragment.recommendTask.execute();
    }
}
