// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): only what this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** Base of the pull-to-refresh views: holds the refresh listener a subclass calls when pulled. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    protected OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
