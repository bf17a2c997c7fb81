// Stand-in for the FlowLayout tag library (com.flowlayout): only what this app calls.
package com.flowlayout;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Obfuscated TagAdapter: makes one view per item with a(parent, position, item). a(list) is
 * setData, d() notifyDataChanged.
 */
public abstract class a_2<T> {
    private List<T> data;
    private Runnable onChanged;
    TagFlowLayout.OnTagClickListener tagClickListener;

    public a_2(List<T> data) {
        this.data = data;
    }

    public abstract View a(FlowLayout parent, int position, T item);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Rebuilds the tag views of the layout showing this adapter. */
    public void notifyDataChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    public void a(List<T> data) {
        setData(data);
    }

    public void d() {
        notifyDataChanged();
    }

    // The app's adapters are called under other names for the same two operations, too.
    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public void setTags(List<T> data) {
        setData(data);
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    public void refresh() {
        notifyDataChanged();
    }

    public void refreshTags() {
        notifyDataChanged();
    }

    /** Also told of each tag click, after the layout's own listener. */
    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener listener) {
        tagClickListener = listener;
    }

    void setOnDataChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
