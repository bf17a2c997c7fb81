/*
 * Scroll listener that calls onItemLoadMore when scrolling settles with the last adapter item
 * visible.
 */
package cn.dorvebex.android.support.recyclerview.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.ScrollListener;

/**
 * 滚动停在最后一项时回调加载更多
 */
public abstract class OnLoadMoreListener implements ScrollListener {

    public abstract void onItemLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        // Only the idle state is checked, and only for a LinearLayoutManager (GridLayoutManager is
        // a subclass) with an adapter set; other layout managers never trigger loading.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(rv.getLayoutManager() instanceof LinearLayoutManager)
                || rv.getAdapter() == null) {
            return;
        }
        int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
        // For example, with 20 items the callback fires when position 19 is visible. An empty list
        // gives −1 on both sides, which the last >= 0 check blocks. Each new stop at the end fires
        // again.
        if (last >= 0 && last == rv.getAdapter().getItemCount() - 1) {
            onItemLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
    }
}
