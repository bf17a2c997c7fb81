/*
 * Displays a ranked list where each row shows a 1-based rank derived from its position, the item
 * title and its preformatted heat text, and passes row taps to the listener as the position.
 * setData swaps the list without notifying the RecyclerView.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.HotList;

import java.util.ArrayList;

/**
 * 首页"最热"榜单：名次、标题、热度。
 */
public class HotListAdapter extends RecyclerView.Adapter<HotListAdapter.HotHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<HotList> items;
    private OnItemClickListener listener;

    public HotListAdapter(Context context, ArrayList<HotList> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<HotList> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public HotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotHolder(LayoutInflater.from(context).inflate(R.layout.home_hot_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HotHolder holder, int position) {
        HotList item = items.get(position);
        // Rank comes from position, not from the item: index 0 shows 1 and index 9 shows 10, so
        // the list must already be in rank order.
        holder.rank.setText(String.valueOf(position + 1));
        holder.title.setText(item.title);
        // hotStr is shown exactly as given, with no formatting here.
        holder.hot.setText(item.hotStr);
        final int clicked = position;
        // The listener field is read when the tap happens, so one set after binding is still used.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    static class HotHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView title;
        final TextView hot;

        HotHolder(View view) {
            super(view);
            rank = view.findViewById(R.id.hot_rank);
            title = view.findViewById(R.id.hot_title);
            hot = view.findViewById(R.id.hot_num);
        }
    }
}
