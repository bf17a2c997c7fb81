/*
 * Base RecyclerView adapter for one-line chooser lists. Each row inflates zh_item_text, shows
 * getText of its item and takes its selected state from isChecked, which is false unless a
 * subclass overrides it. Taps call onItemClick with the holder's current adapter position, and
 * subclasses read list at that position to decide what the tap does.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one-line rows of the reader's choosers; a tap calls onItemClick. Rows for which
 * isChecked answers true are shown selected.
 */
public abstract class TextItemAdapter<T> extends RecyclerView.Adapter<TextItemAdapter.Holder> {
    public Context mContext;
    /**
     * The constructor and setData never leave this null: a null argument keeps or puts an empty
     * list.
     */
    public List<T> list = new ArrayList<>();

    public TextItemAdapter(Context context, List<T> list) {
        mContext = context;
        // The given list is held, not copied, so changes the caller makes appear on the next
        // refresh.
        if (list != null) this.list = list;
    }

    public void setData(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public abstract String getText(T item);

    public abstract void onItemClick(View view, int position);

    public boolean isChecked(int position) {
        return false;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.zh_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.title.setText(getText(list.get(position)));
        // Set on every bind, so a recycled row drops the state of its previous item.
        holder.itemView.setSelected(isChecked(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so a row that has moved since binding
                // reports its current place. While the adapter is mid-update it returns
                // RecyclerView.NO_POSITION (-1).
                onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
