/*
 * Scroll listener that records in the helper whether the list is moving. When scrolling stops, it
 * fires the pinned view's attach callback if the checker reports the start, and its detach
 * callback if it reports the end. It does nothing on the individual scroll steps.
 */
package cn.dorvebex.android.support.recyclerview.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.ScrollListener;

class PinnedScrollListener implements ScrollListener {

    final PinnedScrollHelper helper;

    PinnedScrollListener(PinnedScrollHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {
        // Only the idle state runs the pin checks. Dragging and settling just mark the helper as
        // scrolling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            helper.scrolling = false;
            if (helper.pinnedView != null) {
                // Start is checked before end, so when both hold, for example when every item fits
                // on screen, onAttached runs and then onDetached.
                pinAtStart(recycler);
                pinAtEnd(recycler);
            }
        } else {
            helper.scrolling = true;
        }
    }

    private void pinAtStart(RecyclerView recycler) {
        if (helper.pinChecker.isAtStart(recycler)) {
            helper.pinnedView.onAttached(recycler);
        }
    }

    private void pinAtEnd(RecyclerView recycler) {
        if (helper.pinChecker.isAtEnd(recycler)) {
            helper.pinnedView.onDetached(recycler);
        }
    }
}
