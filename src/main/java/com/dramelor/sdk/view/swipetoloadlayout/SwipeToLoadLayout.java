/*
 * Watches the list with id swipe_target for two gestures. A downward pull released while the list
 * is at its top starts a refresh, and a downward scroll that reaches the list's end starts a
 * load-more. Each gesture sets its own flag before calling its listener, and while either flag is
 * set neither gesture fires again. The owner therefore has to clear the flag with setRefreshing or
 * setLoadingMore when the work ends.
 */
package com.dramelor.sdk.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

/**
 * Holds the list (id swipe_target): pulling down at its top refreshes, scrolling to its end
 * loads more. Each stays on (refreshing / loading more) until the owner sets it off.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private RecyclerView target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true, loadMoreEnabled = true, refreshing, loadingMore;
    private float downY;
    /**
     * A pull must cover more than eight times the platform touch slop: with a slop of 24 px, that
     * is more than 192 px.
     */
    private final int pullDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 8;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The target is looked up only here, after inflation. While it is null, no load-more is
        // started and the refresh check skips its at-top test.
        target = findViewById(R.id.swipe_target);
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to scrolling toward the end, and canScrollVertically(1) being
                // false means the last row is reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreEnabled && !loadingMore && !refreshing
                        && onLoadMoreListener != null) {
                    setLoadingMore(true);
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        // This is judged on finger up, measured from where the finger went down. A long drag that
        // started mid-list and ended with the list at its top still counts.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshEnabled && !refreshing && !loadingMore
                && onRefreshListener != null && ev.getY() - downY > pullDistance
                && (target == null || !target.canScrollVertically(-1))) {
            setRefreshing(true);
            onRefreshListener.onRefresh();
        }
        // The event still goes to the children, so the list scrolls as usual during the pull.
        return super.dispatchTouchEvent(ev);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }
}
