/*
 * Refreshes the order screen's list on pull to refresh by resetting listView and then loading it
 * again.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.widget.PullToRefreshListView.OnRefreshListener;

class GiftOrderRefreshListener implements OnRefreshListener {
    final GiftOrderEditActivity orderActivity;

    GiftOrderRefreshListener(GiftOrderEditActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void onRefresh() {
        // reset runs before load, and load is called with false and null as its arguments.
        orderActivity.listView.reset();
        orderActivity.listView.load(false, null);
    }
}
