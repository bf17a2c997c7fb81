package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

class AddressListLoadMoreListener implements PagingListView.a_2 {
    final GiftAddressListActivity activity;

    AddressListLoadMoreListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a() {
        activity.listView.a(false, null);
    }
}
