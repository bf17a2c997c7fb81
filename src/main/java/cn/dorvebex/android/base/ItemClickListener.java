/*
 * Callback for a list item click, receiving the view, position and id.
 */
package cn.dorvebex.android.base;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position, long viewId);
}
