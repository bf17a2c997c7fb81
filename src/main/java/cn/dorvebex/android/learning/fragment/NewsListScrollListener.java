/*
 * Loads more promoted articles when the list comes to rest at its end. It acts only when scrolling
 * has stopped, the fragment's indexHasMore flag is set, and the last visible row reaches the end
 * of the push-message plus promoted-article block. It then starts a new IndexTask asking for five
 * more.
 */
package cn.dorvebex.android.learning.fragment;

import android.widget.AbsListView;

/**
 * 推广文章分页：停止滚动且推广文章的最后一行已可见时，加载下一页推广文章（每页 5 条）。
 */
class NewsListScrollListener implements AbsListView.OnScrollListener {
    final HotNewsListFragment fragment;
    final int headerViewsCount;

    NewsListScrollListener(HotNewsListFragment fragment, int headerViewsCount) {
        this.fragment = fragment;
        this.headerViewsCount = headerViewsCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || !fragment.indexHasMore) {
            return;
        }
        // Null lists count as empty, so the threshold still works before any data arrives.
        int pushCount = fragment.pushMessageList == null ? 0 : fragment.pushMessageList.size();
        int indexCount = fragment.indexArticleList == null ? 0 : fragment.indexArticleList.size();
        // Rows are counted after the headers. For example, with 1 header, 2 push messages and 5
        // articles, the block ends at data row 6, so loading starts once getLastVisiblePosition()
        // is at least 7.
        if (view.getLastVisiblePosition() - headerViewsCount >= pushCount + indexCount - 1) {
            if (fragment.indexTask != null) {
                // The earlier task is cancelled so the field keeps only the newest load.
                fragment.indexTask.cancel(true);
            }
            fragment.indexTask = fragment.new IndexTask("load_more", 5);
            fragment.indexTask.execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
