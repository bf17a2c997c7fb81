/*
 * Drives paging for the branch list. A pull to refresh and a scroll to the end each cancel the
 * task held in the shared loadTask field. Each then starts a new LoadBranchTask for the activity's
 * branchId, tagged "load_pull_refresh" or "load_more".
 */
package cn.dorvebex.android.learning.activity;

import com.zhouyou.recyclerview.XRecyclerView;

class HomeBranchRefreshListener implements XRecyclerView.LoadingListener {
    final HomeBranchActivity homeActivity;

    HomeBranchRefreshListener(HomeBranchActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onRefresh() { // 刷新
        if (this.homeActivity.loadTask != null) {
            this.homeActivity.loadTask.cancel(true);
        }
        this.homeActivity.loadTask = this.homeActivity.new LoadBranchTask("load_pull_refresh", this.homeActivity.branchId);
        this.homeActivity.loadTask.execute(new String[0]);
    }

    @Override
    public void onLoadMore() { // 加载更多
        // When hasMore is false, the end-of-list event is ignored and any running task is left
        // alone.
        if (this.homeActivity.hasMore) {
            if (this.homeActivity.loadTask != null) {
                this.homeActivity.loadTask.cancel(true);
            }
            this.homeActivity.loadTask = this.homeActivity.new LoadBranchTask("load_more", this.homeActivity.branchId);
            this.homeActivity.loadTask.execute(new String[0]);
        }
    }
}
