/*
 * On pull-to-refresh, cancels any running LoadCartTask and starts a new one with the
 * "load_pull_refresh" mode. activity.loadTask ends up holding only the newest task.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class GiftShoppingCartPullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GiftShoppingCartActivity activity;

    GiftShoppingCartPullRefreshListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }
        this.activity.loadTask = this.activity.new LoadCartTask("load_pull_refresh");
        this.activity.loadTask.execute();
    }
}
