// Stand-in for the MarqueeView library (com.xj.marqueeview): only what this app calls.
package com.xj.marqueeview.a;

import android.view.View;

/** Obfuscated view holder of one marquee row: a(id) finds a view in it. */
public class g_2 {
    public final View itemView;

    public g_2(View itemView) {
        this.itemView = itemView;
    }

    public View a(int id) {
        return itemView.findViewById(id);
    }
}
