/*
 * Long-press handler for keyword items that hands the row's holder to an ItemClearListener when
 * one was given. Returning true marks the long press as consumed even without a listener, so no
 * click follows it.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.touch.ItemClearListener;

class ItemLongClickListener implements View.OnLongClickListener {
    final KeywordListAdapter.ItemViewHolder holder;
    final ItemClearListener listener;

    ItemLongClickListener(KeywordListAdapter.ItemViewHolder itemViewHolder, ItemClearListener listener) {
        this.holder = itemViewHolder;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.listener != null) {
            this.listener.onItemClear(this.holder);
        }
        return true;
    }
}
