/*
 * Base for RecyclerView adapters whose rows can be opened or, in edit mode, picked and then
 * removed in bulk. Subclasses bind their own views and call bindClick in each bind. bindClick
 * reads and writes the shared selected set, which setData, setEditMode, deselectAll and
 * deleteSelected empty. Subclasses supply onOpen and onDelete, and deleteSelected calls onDelete
 * for each chosen row before dropping it from list. A registered OnSelectChangedListener hears
 * only of taps that toggle a row, not of selectAll or deselectAll.
 */
package adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A list of the "mine" screen: in edit mode a tap selects a row, and the selected rows can be
 * deleted; outside it a tap opens the row (onOpen).
 */
public abstract class ListAdapterBase<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnSelectChangedListener {
        void onSelectChanged();
    }

    public Context mContext;
    public List<T> list;
    public boolean editMode;
    /**
     * Membership goes by the items' equals and hashCode, so items equal to each other count as one
     * selection. deleteSelected then removes every row of list equal to a selected item.
     */
    public final Set<T> selected = new HashSet<>();
    private OnSelectChangedListener onSelectChangedListener;

    public ListAdapterBase(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount can call size directly.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public void setData(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        // The selection is emptied along with the swap, so no item of the old list stays selected.
        selected.clear();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode starts with nothing selected.
        selected.clear();
        notifyDataSetChanged();
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        onSelectChangedListener = listener;
    }

    public void selectAll() {
        // Adds every row of list; the select listener is not told of this.
        selected.addAll(list);
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // An Iterator is used so rows can be removed during the walk; removing through list inside
        // a for-each loop would throw ConcurrentModificationException for the usual List
        // implementations.
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            T item = it.next();
            if (selected.contains(item)) {
                // onDelete runs before the row leaves list, so the subclass still finds the row
                // there.
                onDelete(item);
                it.remove();
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Binds a tap on itemView at position: toggles the row in edit mode, opens it otherwise.
     */
    public void bindClick(View itemView, final int position) {
        // The row's selected state is set from the set on every bind, because a recycled view
        // keeps the state of the row it showed last.
        itemView.setSelected(selected.contains(list.get(position)));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T item = list.get(position);
                if (!editMode) {
                    onOpen(item);
                    return;
                }
                // Set.remove returns false when the item was absent, so this line toggles the row:
                // a chosen row is unchosen and an unchosen one is added.
                if (!selected.remove(item)) selected.add(item);
                v.setSelected(selected.contains(item));
                if (onSelectChangedListener != null) onSelectChangedListener.onSelectChanged();
            }
        });
    }

    public abstract void onOpen(T item);

    public abstract void onDelete(T item);

    @Override
    public int getItemCount() {
        return list.size();
    }
}
