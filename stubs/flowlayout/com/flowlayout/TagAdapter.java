// Stand-in for the FlowLayout tag library (com.flowlayout): only what this app calls.
package com.flowlayout;

import android.view.View;
import java.util.List;

public abstract class TagAdapter<T> extends a_2<T> {
    public TagAdapter(List<T> data) {
        super(data);
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    @Override
    public View a(FlowLayout parent, int position, T item) {
        return getView(parent, position, item);
    }
}
