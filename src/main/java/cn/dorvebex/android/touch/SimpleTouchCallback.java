/*
 * Sets drag and swipe directions for a RecyclerView from its layout manager, and passes moves and
 * swipes on to an ItemTouchListener as adapter positions. Long-press drag and swipe both start
 * disabled and are switched by the setters, which DragTouchHelper calls.
 */
package cn.dorvebex.android.touch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持网格和线性布局的拖拽、侧滑回调
 */
public class SimpleTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;
    private boolean swipeEnabled;
    private boolean longPressDragEnabled;

    public SimpleTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    // 获取该viewholder支持的拖动方向和滑动方向
    // 不支持拖动 dragFlags 设置0
    // 不支持滑动 swipeFlags 设置0
    // 方向取值：3 为上下，12 为左右，15 为上下左右
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder fromViewHolder) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // get the linear rules. Grids drag in every direction and never swipe.
        if (layoutManager instanceof GridLayoutManager) {

            final int dragFlags = 15;
            final int swipeFlags = 0;

            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);

        } else if (layoutManager instanceof LinearLayoutManager) {

            final int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;

            // 0 and 1 are LinearLayoutManager.HORIZONTAL and VERTICAL. Drags run along the scroll
            // axis and swipes run across it.
            if (orientation == 0) {
                // 水平方向
                dragFlags = 12;
                swipeFlags = 3;
            } else if (orientation == 1) {
                // 垂直方向
                dragFlags = 3;
                swipeFlags = 12;
            }

            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
        // Any other layout manager gets no directions, so its items can be neither dragged nor
        // swiped.
        return 0;
    }

    // 当选中的item被拖动的时候回调
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Source and target are reported to the listener and its result is returned; without a
        // listener false is returned.
        return listener != null && listener.onMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    // 当选中的item滑动的时候回调
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item left the adapter
        // before this callback; the value is passed on unchanged.
        if (listener != null) listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {

        // False until setSwipeEnabled(true) is called, even where getMovementFlags allows swipe
        // directions.
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {

        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {

        // False until enabled; until then a drag only begins through startDrag on the helper.
        return longPressDragEnabled;
    }

    /**
     * 设置长按是否支持拖动
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {

        this.longPressDragEnabled = longPressDragEnabled;
    }
}
