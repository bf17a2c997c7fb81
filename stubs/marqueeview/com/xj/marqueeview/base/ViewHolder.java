// Stand-in for the MarqueeView library (com.xj.marqueeview): only what this app calls.
package com.xj.marqueeview.base;

import android.view.View;

/** View holder of one marquee row: getView(id) finds a view in it. */
public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
