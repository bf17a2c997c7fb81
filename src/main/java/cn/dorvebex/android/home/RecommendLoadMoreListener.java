package cn.dorvebex.android.home;

import com.galvovik.listview.PagingListView;

/**
 * 推荐列表加载更多监听。
 */
class RecommendLoadMoreListener implements PagingListView.Pagingable {

    final RecommendListFragment fragment;

    RecommendLoadMoreListener(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    //加载更多
    @Override
    public void onLoadMoreItems() {
        // A running load is cancelled before the next page is requested. When there are no more
        // pages, no request is made and listView.loadComplete(false, null) is called instead.
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new LoadListTask("load_more",
                    fragment.userId,
                    fragment.deviceId,
                    fragment.category,
                    fragment.branchIds,
                    fragment.branchChanged);
            fragment.loadTask.execute();
        } else {
            fragment.listView.loadComplete(false, null);
        }
    }
}
