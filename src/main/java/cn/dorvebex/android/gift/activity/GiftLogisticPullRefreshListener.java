/*
 * On pull-to-refresh, cancels any running LogisticLoadTask and starts a new one for the activity's
 * orderId with the tag "load_pull_refresh".
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

/** Pull-to-refresh listener. */
class GiftLogisticPullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GiftLogisticDetailActivity activity;
    GiftLogisticPullRefreshListener(GiftLogisticDetailActivity activity) { this.activity = activity; }
    @Override
    public void onRefresh() {
        if (activity.loadTask != null) activity.loadTask.cancel(true);
        // The new task is kept in activity.loadTask so that the next refresh, from either trigger,
        // can cancel it.
        activity.loadTask = activity.new LogisticLoadTask(activity.orderId, "load_pull_refresh");
        activity.loadTask.execute();
    }
}
