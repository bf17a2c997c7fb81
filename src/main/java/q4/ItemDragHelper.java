/*
 * Pairs an ItemTouchHelper with its DragCallback and lets callers switch long-press drag and swipe
 * by writing the callback's flags. A change takes effect the next time the helper queries them.
 */
package q4;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * ItemTouchHelper whose long-press drag and swipe can be switched off.
 */
public class ItemDragHelper extends ItemTouchHelper {
    private final DragCallback callback;

    public ItemDragHelper(DragCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        callback.longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        callback.itemViewSwipeEnabled = enabled;
    }
}
