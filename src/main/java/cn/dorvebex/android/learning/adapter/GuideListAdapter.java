/*
 * Binds WeekGuide entries to rows showing the title and one info line built from category, publish
 * date and author, and forwards taps as the row position to the listener. setData replaces the
 * list without notifying the RecyclerView.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.WeekGuide;

import java.util.ArrayList;

/**
 * 每周更新的指南列表：标题、科室、发布日期、作者。
 */
public class GuideListAdapter extends RecyclerView.Adapter<GuideListAdapter.GuideHolder> {

    public interface OnGuideItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<WeekGuide> items;
    private OnGuideItemClickListener listener;

    public GuideListAdapter(Context context, ArrayList<WeekGuide> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<WeekGuide> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnGuideItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuideHolder(LayoutInflater.from(context).inflate(R.layout.week_guide_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GuideHolder holder, int position) {
        WeekGuide item = items.get(position);
        holder.title.setText(item.title);
        // Fields are joined with two spaces and only author is null-checked: category "A", date
        // "D" and a null author give "A  D  ".
        holder.info.setText(item.category_name + "  " + item.publish_date + "  " + (item.author == null ? "" : item.author));
        // Position is copied into a final local for the lambda; the listener field is read at
        // click time, so one set after binding still takes effect.
        final int clicked = position;
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    static class GuideHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;

        GuideHolder(View view) {
            super(view);
            title = view.findViewById(R.id.week_guide_title);
            info = view.findViewById(R.id.week_guide_info);
        }
    }
}
