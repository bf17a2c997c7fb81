/*
 * Handles the paging list's request for more favorites. While activity.hasMore is true, it
 * replaces any running load task with a GiftLoadTask in "load_more" mode. Otherwise it only tells
 * activity.listView that loading has finished.
 */
package cn.dorvebex.android.gift.activity;

import com.galvovik.listview.PagingListView;

// 处理上滑加载更多的事件
class CollectLoadMoreListener implements PagingListView.Pagingable {
    // 保持与外部类GiftCollectListActivity的联系
    final GiftCollectListActivity activity;

    CollectLoadMoreListener(GiftCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            // 启动线程加载
            activity.loadTask = activity.new GiftLoadTask("load_more");
            activity.loadTask.execute();
        } else {
            // Finishing with false and no items closes the paging request here, because no task is
            // started that could close it.
            activity.listView.onFinishLoading(false, null); // 隐藏到底加载界面
        }
    }
}
