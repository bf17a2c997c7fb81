package flow;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a flow list: holds the items, makes and binds one view per item, and tells the list
 * when the items change.
 */
public abstract class FlowAdapter<T> {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    protected final List<T> items = new ArrayList<>();
    private OnDataChangedListener listener;

    public abstract View createView(ViewGroup parent, T item, int position);

    public abstract void bindView(View view, T item, int position);

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataChanged();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
