// Stand-in for the MarqueeView library (com.xj.marqueeview): only what this app calls.
package com.xj.marqueeview.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/** Obfuscated marquee adapter: inflates layoutId for each item and binds it with a(holder, item, position). */
public abstract class b_2<T> {
    private final Context context;
    private final int layoutId;
    private final List<T> data;

    public b_2(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    protected abstract void a(g_2 holder, T item, int position);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public View getView(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        a(new g_2(view), data.get(position), position);
        return view;
    }
}
