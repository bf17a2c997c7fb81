/*
 * Load-more callback for the address list that answers each request at once with
 * loadComplete(false, null), starting no task and adding no items.
 */
package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

class AddressListLoadMoreListener implements PagingListView.Pagingable {
    final GiftAddressListActivity activity;

    AddressListLoadMoreListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLoadMoreItems() {
        activity.listView.loadComplete(false, null);
    }
}
