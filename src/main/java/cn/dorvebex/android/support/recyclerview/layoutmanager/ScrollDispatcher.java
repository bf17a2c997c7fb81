/*
 * RecyclerView scroll listener that forwards each scroll-state change and scroll step to every
 * ScrollListener held by its PinnedScrollHelper.
 */
package cn.dorvebex.android.support.recyclerview.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.ScrollListener;

class ScrollDispatcher extends RecyclerView.OnScrollListener {

    final PinnedScrollHelper helper;

    ScrollDispatcher(PinnedScrollHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {
        super.onScrollStateChanged(recycler, newState);
        // Listeners are called in the order they were added. The list is non-null because the
        // helper creates this dispatcher only after its first add.
        for (ScrollListener listener : helper.scrollListeners) {
            listener.onScrollStateChanged(recycler, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        super.onScrolled(recycler, dx, dy);
        for (ScrollListener listener : helper.scrollListeners) {
            listener.onScrolled(recycler, dx, dy);
        }
    }
}
