/*
 * Handles the list's request for more rows in the guideline search. While hasMore is set, it
 * cancels any running task and starts a load_more task for the current keyword; otherwise it ends
 * paging without adding rows.
 */
package cn.dorvebex.android.search;

import com.galvovik.listview.PagingListView;

/**
 * PagingListView.Pagingable - 是否加载更多
 */
class GuidelineLoadMoreListener implements PagingListView.Pagingable {

    final GuidelineSearchFragment fragment;

    GuidelineLoadMoreListener(GuidelineSearchFragment search) {
        this.fragment = search;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) fragment.loadTask.cancel(true);
            fragment.loadTask = fragment.new GuidelineLoadTask("load_more", fragment.keyword);
            fragment.loadTask.execute();
        } else {
            fragment.listView.onFinishLoading(false, null);
        }
    }

}
