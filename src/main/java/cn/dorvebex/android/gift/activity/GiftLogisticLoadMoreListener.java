/*
 * Answers every load-more request at once with listView.loadComplete(false, null) and starts no
 * fetch, so paging here never adds items.
 */
package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

/** Load more listener. */
class GiftLogisticLoadMoreListener implements PagingListView.Pagingable {
    final GiftLogisticDetailActivity activity;
    GiftLogisticLoadMoreListener(GiftLogisticDetailActivity activity) { this.activity = activity; }
    @Override
    public void onLoadMoreItems() {
        activity.listView.loadComplete(false, null);
    }
}
