/*
 * ItemTouchHelper that keeps its SimpleTouchCallback so long-press drag and swipe can be switched
 * through the helper. startDrag only delegates, and both setters change flags that the callback
 * reports to ItemTouchHelper.
 */
package cn.dorvebex.android.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持拖拽和侧滑
 */

public class DragTouchHelper extends ItemTouchHelper {

    private SimpleTouchCallback callback;

    public DragTouchHelper(SimpleTouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder selected) {
        super.startDrag(selected);
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.callback.setLongPressDragEnabled(longPressDragEnabled);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.callback.setSwipeEnabled(swipeEnabled);
    }
}
