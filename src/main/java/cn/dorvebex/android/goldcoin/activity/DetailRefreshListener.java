/*
 * Responds to a pull-to-refresh on GoldCoinDetailActivity's list. It cancels whatever list load
 * task the activity holds, then stores and starts a new one tagged "load_pull_refresh".
 */
package cn.dorvebex.android.goldcoin.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class DetailRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final GoldCoinDetailActivity detailActivity;

    DetailRefreshListener(GoldCoinDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onRefresh() {
        if (detailActivity.listLoadTask != null) {
            detailActivity.listLoadTask.cancel(true);
        }

        detailActivity.listLoadTask = detailActivity.new ListLoadTask("load_pull_refresh");
        detailActivity.listLoadTask.execute();
    }
}
