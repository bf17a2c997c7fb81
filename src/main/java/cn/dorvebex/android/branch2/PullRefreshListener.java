/*
 * A pull gesture cancels and restarts both the guide and banner tasks as "load_pull_refresh". This
 * resets their page counters without showing the progress view, and GuideListTask finishes the
 * refresh indicator when it completes.
 */
package cn.dorvebex.android.branch2;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * 下拉刷新
 */

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GuideListFragment owner;

    PullRefreshListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (owner.guideTask != null) {
            owner.guideTask.cancel(true);
        }
        owner.guideTask = owner.new GuideListTask("load_pull_refresh", owner.branchIds, owner.branchId, owner.publisherId, owner.payFlag);
        owner.guideTask.execute();
        if (owner.recommendTask != null) {
            owner.recommendTask.cancel(true);
        }

        owner.recommendTask = owner.new RecommendTask("load_pull_refresh", owner.branchIds);
        owner.recommendTask.execute();
    }
}
