/*
 * Linear layout manager that can attach a pinned view and route item taps through a touch detector
 * on the RecyclerView. It creates its PinnedScrollHelper lazily and registers itself as that
 * helper's PinChecker. Its start and end tests below then decide which pinned-view callbacks run
 * each time scrolling settles.
 */
package cn.dorvebex.android.support.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.AttachListener;
import cn.dorvebex.android.support.recyclerview.listener.OnItemClickListener;

public class ABaseLinearLayoutManager extends LinearLayoutManager implements PinnedScrollHelper.PinChecker {

    /**
     * 悬浮处理。
     */
    private PinnedScrollHelper pinnedHelper;

    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Lazy creation lets getPinnedHelper and attachPinnedView share one helper, whichever of them
     * is called first.
     */
    private void ensureHelper() {
        if (pinnedHelper == null) {
            pinnedHelper = new PinnedScrollHelper();
        }
    }

    /** 条目点击与长按 */
    public void setOnRecyclerViewItemClickListener(RecyclerView recycler, OnItemClickListener listener) {
        // Each call adds another ItemTouchDetector without removing earlier ones, so calling twice
        // registers two detectors.
        recycler.addOnItemTouchListener(new ItemTouchDetector(recycler, listener));
    }

    public PinnedScrollHelper getPinnedHelper() {
        ensureHelper();
        return pinnedHelper;
    }

    /**
     * The view and checker are set before attachTo, so the listener it registers has both by the
     * time the list goes idle. Each call adds one more PinnedScrollListener to the helper.
     */
    public void attachPinnedView(RecyclerView recycler, AttachListener listener) {
        ensureHelper();
        pinnedHelper.setPinnedView(listener);
        pinnedHelper.setPinChecker(this);
        pinnedHelper.attachTo(recycler);
    }

    @Override
    public boolean isAtEnd(RecyclerView recycler) {
        // With 10 items this is true only at position 9. For an empty adapter, the lookup returns
        // RecyclerView.NO_POSITION (-1), which equals 0 - 1, so it is true as well.
        return findLastCompletelyVisibleItemPosition() == recycler.getAdapter().getItemCount() -1;
    }

    @Override
    public boolean isAtStart(RecyclerView recycler) {
        return findFirstCompletelyVisibleItemPosition() == 0;
    }
}
