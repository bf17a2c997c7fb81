/*
 * Grid layout manager that tells the pinned-scroll logic whether the first or the last adapter
 * item is completely visible.
 */
package cn.dorvebex.android.support.recyclerview.layoutmanager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ABaseGridLayoutManager extends GridLayoutManager implements PinnedScrollHelper.PinChecker {

    @Override
    public boolean isAtStart(RecyclerView recycler) {
        return findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public boolean isAtEnd(RecyclerView recycler) {
        // With 10 items, this is true only when the last completely visible position is 9.
        return findLastCompletelyVisibleItemPosition() == recycler.getAdapter().getItemCount() - 1;
    }

    protected ABaseGridLayoutManager() {
        // Passes a null context and a span count of one, so the grid lays items out in a single
        // column.
        super(null, 1);
    }
}
