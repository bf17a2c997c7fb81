/*
 * RecyclerView adapter for guideline publisher search results, each row showing the Chinese name,
 * English abbreviation and guideline count. setList only swaps the reference, so the caller
 * notifies the adapter itself. Clicks go to an optional listener with the bound position.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.GuidelinePublisher;

import java.util.List;

/**
 * 指南制定者搜索结果：中文名、英文缩写与指南数
 */
public class GuidePublisherAdapter extends RecyclerView.Adapter<GuidePublisherAdapter.Holder> {

    public interface OnPublisherItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<GuidelinePublisher> list;
    private OnPublisherItemClickListener listener;

    public GuidePublisherAdapter(Context context, List<GuidelinePublisher> list) {
        this.context = context;
        // The list is kept by reference, so later changes to it show after the adapter is
        // notified.
        this.list = list;
    }

    public void setList(List<GuidelinePublisher> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnPublisherItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so the adapter can be created before a search returns.
        return list == null ? 0 : list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.guide_publisher_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The position indexes the current list directly, since there are no header rows.
        GuidelinePublisher publisher = list.get(position);
        holder.nameView.setText(publisher.name_cn);
        holder.abbView.setText(publisher.abb_en);
        holder.countView.setText(publisher.guide_cnt);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is fixed when the row is bound, so the listener gets the list
                    // index from that bind.
                    listener.onItemClick(position);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView abbView;
        final TextView countView;

        Holder(View view) {
            super(view);
            // The three lookups run once per holder and are reused on every bind.
            nameView = view.findViewById(R.id.tv_publisher_name);
            abbView = view.findViewById(R.id.tv_publisher_abb);
            countView = view.findViewById(R.id.tv_publisher_guide_count);
        }
    }
}
