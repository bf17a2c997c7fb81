/*
 * Callback that SwipeToLoadLayout calls when a downward pull at the top of its list is released.
 */
package com.dramelor.sdk.view.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
