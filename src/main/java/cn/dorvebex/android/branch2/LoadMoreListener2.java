/*
 * Connects the XRecyclerView gestures of the publisher list to the owner's PublisherLoadTask. A
 * refresh always restarts the task as "load_pull_refresh", while load more restarts it as
 * "load_more" only when owner.hasMore is set. Any running task is cancelled first.
 */
package cn.dorvebex.android.branch2;

import com.zhouyou.recyclerview.XRecyclerView;

class LoadMoreListener2 implements XRecyclerView.LoadingListener {
    final GuideVipPublisherFragment owner;

    LoadMoreListener2(GuideVipPublisherFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }
        owner.loadTask = owner.new PublisherLoadTask("load_pull_refresh", owner.payFlag);
        owner.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        if (owner.hasMore) {
            if (owner.loadTask != null) {
                owner.loadTask.cancel(true);
            }
            owner.loadTask = owner.new PublisherLoadTask("load_more", owner.payFlag);
            owner.loadTask.execute();
        }
    }
}
