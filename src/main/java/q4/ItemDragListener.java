package q4;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a row (e.g. on a touch of its handle).
 */
public interface ItemDragListener {
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
