/*
 * Receives a tapped list item's view, bound position and item.
 */
package cn.dorvebex.android.adapter.callback;

import android.view.View;

public interface OnItemClickCallback<T> {
    void onItemClick(View itemView, int position, T item);
}
