/*
 * Tells ItemTouchHelper which gestures a row allows and turns them into ItemMoveListener calls:
 * dragging over another row becomes onMove(from, to), and a horizontal swipe becomes
 * onItemRemoved(position). The two enable flags are package-visible so that ItemDragHelper can
 * flip them, and ItemTouchHelper reads them through the overridden getters.
 */
package q4;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag in every direction of a grid (swipe removes); moves and removals go to the listener.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;
    boolean longPressDragEnabled = true;
    boolean itemViewSwipeEnabled = true;

    public DragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts allow dragging in all four directions because neighbouring cells also sit
        // to the sides; any other layout manager allows only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's return value decides whether ItemTouchHelper treats the move as done.
        return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }
}
