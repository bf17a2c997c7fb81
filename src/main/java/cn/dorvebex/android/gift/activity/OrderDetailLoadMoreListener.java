/*
 * Answers every load-more request from the order item list by finishing it at once, with no new
 * items and no background task.
 */
package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

// 处理上滑加载更多的事件
class OrderDetailLoadMoreListener implements PagingListView.Pagingable {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    OrderDetailLoadMoreListener(GiftOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        // 没有更多数据，结束加载
        activity.orderItemList.onFinishLoading(false, null);
    }
}
