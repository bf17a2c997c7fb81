/*
 * Receives a long-pressed list item; returning true consumes the long press.
 */
package cn.dorvebex.android.adapter.callback;

import android.view.View;

public interface OnItemLongClickCallback<T> {
    boolean onItemLongClick(View itemView, int position, T item);
}
