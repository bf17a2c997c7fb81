/*
 * On pull-to-refresh, reloads the order detail screen for activity.orderId. It cancels any order
 * detail, tip and comment tasks still running, then starts fresh ones. The detail task also gets
 * the "load_pull_refresh" mode, while the tip and comment tasks take only the order ID.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

// 处理下拉刷新事件
class OrderDetailRefreshListener implements PullToRefreshListView.OnRefreshListener {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    OrderDetailRefreshListener(GiftOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // 下拉刷新操作
        if (activity.orderDetailTask != null) {
            activity.orderDetailTask.cancel(true);
        }
        if (activity.tipLoadTask != null) {
            activity.tipLoadTask.cancel(true);
        }
        if (activity.commentLoadTask != null) {
            activity.commentLoadTask.cancel(true);
        }

        // 启动线程获取数据
        activity.orderDetailTask = activity.new OrderDetailTask(activity.orderId, "load_pull_refresh");
        activity.orderDetailTask.execute();

        // 启动提示线程获取数据
        activity.tipLoadTask = activity.new TipLoadTask(activity.orderId);
        activity.tipLoadTask.execute();

        // 启动评论提示信息线程
        activity.commentLoadTask = activity.new CommentLoadTask(activity.orderId);
        activity.commentLoadTask.execute();
    }
}
