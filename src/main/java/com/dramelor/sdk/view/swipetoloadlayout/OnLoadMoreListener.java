/*
 * Callback that SwipeToLoadLayout calls once when its list is scrolled to the end and load-more is
 * allowed.
 */
package com.dramelor.sdk.view.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
