/*
 * Paging callback for GiftOrderEditActivity's list that fetches nothing: each request at once
 * marks loading done, with no more items.
 */
package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {
    final GiftOrderEditActivity activity;

    LoadMoreListener(GiftOrderEditActivity giftOrderEditActivity) {
        this.activity = giftOrderEditActivity;
    }

    @Override
    public void onLoadMoreItems() {
        this.activity.listView.loadComplete(false, null);
    }
}
