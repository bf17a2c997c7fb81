package com.galvovik.listview;

import android.widget.AbsListView;

/**
 * Scroll listener of PagingListView: passes every event on to the caller's listener, and asks for
 * the next page once the last row is visible.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    final PagingListView list;

    ListScrollListener(PagingListView list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (list.scrollListener != null) {
            list.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (list.scrollListener != null) {
            list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && list.hasMoreItems && !list.loading && list.pagingableListener != null) {
            list.loading = true;
            list.pagingableListener.onLoadMoreItems();
        }
    }
}
