/*
 * Long-click listener tied to one bound item; it forwards the item to the adapter's current
 * long-click callback.
 */
package cn.dorvebex.android.adapter4;

import android.view.View;

class ViewLongClickListener implements View.OnLongClickListener {
    final BaseRecyclerAdapter adapter;
    final View view;
    final int position;
    final Object item;

    ViewLongClickListener(BaseRecyclerAdapter adapter, View view, int position, Object item) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickCallback != null) {
            return adapter.itemLongClickCallback.onItemLongClick(view, position, item);
        }
        // With no callback set, the long press is left unconsumed.
        return false;
    }
}
