/*
 * Single-method callback that is handed a RecyclerView view holder.
 */
package cn.dorvebex.android.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClearListener {

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
