// Stand-in for the FlowLayout tag library (com.flowlayout): only what this app calls.
package com.flowlayout;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

/** Makes one view per item with getView(parent, position, item). */
public abstract class TagAdapter<T> {
    private List<T> data;
    private Runnable onChanged;
    TagFlowLayout.OnTagClickListener tagClickListener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T item);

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
