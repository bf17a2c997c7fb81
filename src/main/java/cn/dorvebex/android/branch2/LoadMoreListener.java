/*
 * Called by the paging list when it reaches its end; loads the next page of guides, and of
 * recommendations when those have more, or tells the list loading is complete.
 */
package cn.dorvebex.android.branch2;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {
    final GuideListFragment owner;

    LoadMoreListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMoreItems() {
        if (owner.hasMore) {
            // load more data
            if (owner.guideTask != null) {
                owner.guideTask.cancel(true);
            }
            // The previous guide load was cancelled just before, so only the newest load, using
            // the owner's current branch, publisher and pay-flag filters, is held in guideTask.
            owner.guideTask = owner.new GuideListTask("load_more", owner.branchIds, owner.branchId, owner.publisherId, owner.payFlag);
            owner.guideTask.execute();

            if (owner.recommendHasMore) {
                if (owner.recommendTask != null) {
                    owner.recommendTask.cancel(true);
                }
                owner.recommendTask = owner.new RecommendTask("load_more", owner.branchIds);
                owner.recommendTask.execute();
            }
        } else {
            // No more pages: the list is told loading finished, passing false and no items.
            owner.listView.loadComplete(false, null);
        }
    }

}
