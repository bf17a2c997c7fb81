/*
 * Collects ScrollListener objects and feeds them from one RecyclerView scroll listener, a
 * ScrollDispatcher installed on the first add. attachTo adds a PinnedScrollListener. That listener
 * reads the pinnedView, pinChecker and scrolling fields directly, so the view and checker should
 * be set before scrolling settles.
 */
package cn.dorvebex.android.support.recyclerview.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.AttachListener;
import cn.dorvebex.android.recyclerview.listener.ScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮固定 View 帮助类。
 */
public class PinnedScrollHelper {

    /**
     * 悬浮固定 View。
     */
    AttachListener pinnedView;
    /**
     * 悬浮判定校验。
     */
    PinChecker pinChecker;
    /**
     * 是否正在滚动。
     */
    boolean scrolling;
    /**
     * Stays null until the first non-null listener is added. ScrollDispatcher iterates it
     * directly, and it only exists once that add has happened.
     */
    List<ScrollListener> scrollListeners;
    /**
     * One dispatcher per helper; it serves every listener in scrollListeners.
     */
    RecyclerView.OnScrollListener scrollListener;

    /**
     * Installs the dispatcher only on the RecyclerView passed with the first add. A different
     * RecyclerView passed later gets no dispatcher. setOnScrollListener replaces any single
     * listener previously set that way.
     */
    private void ensureScrollListener(RecyclerView recycler) {
        if (scrollListener == null) {
            scrollListener = new ScrollDispatcher(this);
            recycler.setOnScrollListener(scrollListener);
        }
    }

    public void setPinChecker(PinChecker checker) {
        pinChecker = checker;
    }

    public void setPinnedView(AttachListener pinned) {
        pinnedView = pinned;
    }

    public void attachTo(RecyclerView recycler) {
        addScrollListener(recycler, new PinnedScrollListener(this));
    }

    public void addScrollListener(RecyclerView recycler, ScrollListener listener) {
        // A null listener is ignored and leaves the list and dispatcher uncreated.
        if (listener == null) return;

        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }

        scrollListeners.add(listener);
        ensureScrollListener(recycler);
    }

    public interface PinChecker {

        /**
         * 悬浮起始位置。
         */
        boolean isAtStart(RecyclerView recycler);

        /**
         * 悬浮结束位置。
         */
        boolean isAtEnd(RecyclerView recycler);
    }
}
