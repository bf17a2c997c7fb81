package cn.dorvebex.android.support.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.AttachListener;

public class ABaseLinearLayoutManager extends LinearLayoutManager implements PinnedScrollHelper.PinChecker {

    /**
     * 悬浮处理。
     */
    private PinnedScrollHelper pinnedHelper;

    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Lazy creation means getPinnedHelper and attachPinnedView always share one helper.
     */
    private void ensureHelper() {
        if (pinnedHelper == null) {
            pinnedHelper = new PinnedScrollHelper();
        }
    }

    public PinnedScrollHelper getPinnedHelper() {
        ensureHelper();
        return pinnedHelper;
    }

    /**
     * Repeated calls replace the pinned view and checker, but each call adds another
     * PinnedScrollListener to the helper.
     */
    public void attachPinnedView(RecyclerView recycler, AttachListener listener) {
        ensureHelper();
        pinnedHelper.setPinnedView(listener);
        pinnedHelper.setPinChecker(this);
        pinnedHelper.attachTo(recycler);
    }

    @Override
    public boolean isAtEnd(RecyclerView recycler) {
        return H() == recycler.getAdapter().b() -1;
    }

    @Override
    public boolean isAtStart(RecyclerView recycler) {
        return G() == 0;
    }
}
