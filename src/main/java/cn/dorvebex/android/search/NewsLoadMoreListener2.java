/*
 * Handles the news list's request for more rows. While hasMore is set, it cancels any running task
 * and starts a load_more task with the current category, keyword and sort type; otherwise it ends
 * paging without adding rows.
 */
package cn.dorvebex.android.search;

import com.galvovik.listview.PagingListView;

/**
 * PagingListView.Pagingable - 是否加载更多
 */
class NewsLoadMoreListener2 implements PagingListView.Pagingable {

    final NewsListFragment fragment;

    NewsLoadMoreListener2(NewsListFragment course) {
        this.fragment = course;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) fragment.loadTask.cancel(true);
            fragment.loadTask = fragment.new LoadNewsTask("load_more", fragment.cat, fragment.keyword, fragment.sortType);
            fragment.loadTask.execute();
        } else {
            fragment.listView.onFinishLoading(false, null);
        }
    }

}
