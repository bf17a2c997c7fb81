package cn.dorvebex.android.gift.detail;

import com.galvovik.listview.PagingListView;

/** Loads the next page when the list reaches its end, or reports that there is none. */
class LoadMoreListener implements PagingListView.Pagingable {
    final GiftListFragment owner;
    LoadMoreListener(GiftListFragment o) { this.owner = o; }
    @Override
    public void onLoadMoreItems() {
        // With no further pages, onFinishLoading(false, null) reports that no more items follow,
        // and no load starts.
        if (owner.hasMore) {
            if (owner.loadTask != null) {
                owner.loadTask.cancel(true);
            }
            owner.loadTask = owner.new LoadGiftsTask("load_more", owner.sortKey, owner.sortAsc);
            owner.loadTask.execute();
        } else {
            owner.pagingList.onFinishLoading(false, null);
        }
    }
}
