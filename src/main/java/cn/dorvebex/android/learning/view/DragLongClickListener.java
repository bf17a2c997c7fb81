/*
 * Starts a drag when a grid item is long-pressed. It records the pressed position, the item's size
 * and the grid's row count, copies the item into a bitmap and hands that bitmap to the grid's
 * startDrag. The touch coordinates come from the MotionEvent given at construction, not from the
 * long click.
 */
package cn.dorvebex.android.learning.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dorvebex.android.R;

class DragLongClickListener implements AdapterView.OnItemLongClickListener{

    final BranchDragGridView gridView;

    final MotionEvent event;

    DragLongClickListener(BranchDragGridView gridView, MotionEvent event) {
        this.gridView = gridView;
        this.event     = event;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        gridView.startPosition = position;
        gridView.dragPosition = gridView.startPosition;
        // Child views are indexed from the first visible item, so the adapter position is shifted.
        // For example, position 12 with first visible 8 gives child 4.
        ViewGroup itemView = (ViewGroup) gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
        TextView textView = (TextView) itemView.findViewById(R.id.text_channel);
        textView.setSelected(true);
        textView.setEnabled(false);
        gridView.itemHeight = itemView.getHeight();
        gridView.itemWidth = itemView.getWidth();
        gridView.itemTotalCount = gridView.getCount();
        // Rows are rounded up. If columnCount were 4, then 10 items give 2 full rows with
        // remainder 2, so rowCount becomes 3.
        gridView.rowCount = gridView.itemTotalCount / BranchDragGridView.columnCount ;
        gridView.remainder = gridView.itemTotalCount % BranchDragGridView.columnCount;
        if(gridView.remainder != 0)
            gridView.rowCount = gridView.rowCount + 1;

        if (gridView.dragPosition != AdapterView.INVALID_POSITION) {
            gridView.touchOffsetX = gridView.downX - itemView.getLeft();
            gridView.touchOffsetY = gridView.downY - itemView.getTop();
            // Raw minus local coordinates give the offset between the grid and the screen.
            gridView.screenOffsetX = (int) (event.getRawX() - x);
            gridView.screenOffsetY = (int) (event.getRawY() - y);
            gridView.dragItemView = itemView;
            // The drawing cache is rebuilt before copying so that the bitmap shows the item's new
            // selected, disabled state.
            itemView.destroyDrawingCache();
            itemView.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
            gridView.vibrator.vibrate(50);// 设置震动时间
            gridView.startDrag(bm, (int) event.getRawX(), (int) event.getRawY());
            gridView.onDragStarted();
            // The real cell is hidden while its bitmap copy is dragged, and returning true
            // consumes the long click.
            itemView.setVisibility(View.INVISIBLE);
            gridView.isMoving = false;
            gridView.requestDisallowInterceptTouchEvent(true);
            return true;
        }

        return false;
    }
}
