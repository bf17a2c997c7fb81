/*
 * Base for list adapters that holds the data list and the item layout id, and wires per-item click
 * handling, while subclasses supply onBindView. Each bindItem call installs new click and
 * long-click listeners that capture the view, position and item. The listeners read the two
 * callback fields only when an event happens, so a callback assigned after binding still takes
 * effect.
 */
package cn.dorvebex.android.adapter4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.adapter.callback.OnItemClickCallback;
import cn.dorvebex.android.adapter.callback.OnItemLongClickCallback;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> {

    private List<T> data;
    private int layoutId;
    private RecyclerView.ViewHolder holder;
    /**
     * Package-private so the listener classes can read it on each event; while it is null, taps
     * only reach the analytics call.
     */
    OnItemClickCallback<T> itemClickCallback;
    OnItemLongClickCallback<T> itemLongClickCallback;

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public final int getLayoutId() {
        return layoutId;
    }

    /**
     * A null data list counts as empty.
     */
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // Attaches the click and long-click callbacks, then lets the subclass bind the view.
    public final void bindItem(View itemView, int position, T item) {
        itemView.setOnClickListener(new ViewClickListener(this, itemView, position, item));
        itemView.setOnLongClickListener(new ViewLongClickListener(this, itemView, position, item));
        onBindView(itemView, position, item);
    }

    public abstract void onBindView(View itemView, int position, T item);

    /**
     * Expects a position from 0 to getItemCount() minus one.
     */
    public final T getItem(int position) {
        return data.get(position);
    }

    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

}
