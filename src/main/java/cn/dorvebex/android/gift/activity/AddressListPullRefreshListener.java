/*
 * Pull-to-refresh handler for the address list. It cancels any load task still stored on the
 * activity and starts a fresh one for all addresses of the list's type, using the same arguments
 * as the refresh button.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class AddressListPullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GiftAddressListActivity activity;

    AddressListPullRefreshListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadAddressListTask("load_pull_refresh", "all", activity.addressType);
        activity.loadTask.execute();
    }
}
