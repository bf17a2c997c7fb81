/*
 * Ends every load-more request on the cart list at once by calling loadComplete(false, null). No
 * further page is fetched.
 */
package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

class GiftShoppingCartLoadMoreListener implements PagingListView.Pagingable {
    final GiftShoppingCartActivity activity;

    GiftShoppingCartLoadMoreListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    public void onLoadMoreItems() {
        this.activity.listView.loadComplete(false, null);
    }
}
