/*
 * Answers the paging list's request for more rows. While the fragment still has more news, it
 * replaces any running NewsListTask with a new "load_more" task for the current category.
 * Otherwise it ends the list's loading state.
 */
package cn.dorvebex.android.learning.fragment;

import com.galvovik.listview.PagingListView;

/**
 * 资讯分页：还有更多时加载下一页，否则结束加载。
 */
class NewsListPagingListener implements PagingListView.Pagingable {
    final HotNewsListFragment fragment;

    NewsListPagingListener(HotNewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMoreNews) {
            if (fragment.newsListTask != null) {
                // Any earlier task is cancelled before the new one is stored, so the field holds
                // only the newest request.
                fragment.newsListTask.cancel(true);
            }
            fragment.newsListTask = fragment.new NewsListTask("load_more", fragment.categoryId);
            fragment.newsListTask.execute();
        } else {
            fragment.listView.onFinishLoading(false, null);
        }
    }
}
