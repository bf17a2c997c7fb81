/*
 * Binds WeekEntry items into rows of the same week_entry_item layout used by the drug list,
 * showing the entry name and its update text. Row taps are reported by position to an optional
 * listener. setData swaps the list reference without telling the RecyclerView, so the caller must
 * call notifyDataSetChanged after it.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.WeekEntry;

import java.util.ArrayList;

/**
 * 每周更新的词条列表：词条名与更新内容。
 */
public class WeekEntryAdapter extends RecyclerView.Adapter<WeekEntryAdapter.EntryHolder> {

    /**
     * Receives the adapter position of the tapped row. The receiver maps it back into its own
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<WeekEntry> items;
    private OnItemClickListener listener;

    public WeekEntryAdapter(Context context, ArrayList<WeekEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only the reference changes. No change notification is sent, so rows already on screen stay
     * stale until the caller notifies.
     */
    public void setData(ArrayList<WeekEntry> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(context).inflate(R.layout.week_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        WeekEntry item = items.get(position);
        holder.name.setText(item.wiki_name);
        holder.content.setText(item.content);
        // The position is captured when the row is bound. It stays correct only if the row is
        // rebound after the list changes.
        final int clicked = position;
        holder.itemView.setOnClickListener(v -> {
            // Taps that come before a listener is set are ignored.
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;

        EntryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.week_entry_name);
            content = view.findViewById(R.id.week_entry_content);
        }
    }
}
