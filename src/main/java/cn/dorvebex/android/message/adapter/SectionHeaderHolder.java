/*
 * Shows one section header row with the title of the SectionItem at a position and its item count.
 * SectionAdapter creates it for view type 0. It needs no listeners, so onHolderCreated does
 * nothing, and bindPosition sets the title, the count text and the count colour.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.recyclerview.holder.HolderProvider;
import cn.dorvebex.android.recyclerview.holder.header.PositionViewHolder;

public class SectionHeaderHolder implements HolderProvider<PositionViewHolder> {

    private Context context;
    private PositionViewHolder holderView;
    private SectionAdapter adapter;

    public SectionHeaderHolder(Context context, SectionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // get holderView
        View itemView = LayoutInflater.from(context).inflate(R.layout.message_section_item, null);
        // set matching width itemView
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row is inflated without a parent, so it relies on the match-width params set above
        // to fill the list width.
        holderView = new PositionViewHolder(itemView);
    }

    @Override
    public PositionViewHolder getHolder() {
        return holderView;
    }

    @Override
    public void onHolderCreated() {

    }

    @Override
    public void bindPosition(int position) {
        SectionAdapter.SectionItem message = adapter.getItems().get(position);
        TextView titleView = holderView.getView(R.id.group_title, TextView.class);
        TextView countView = holderView.getView(R.id.section_count_view, TextView.class);
        titleView.setText(message.title);
        // The count is wrapped in full-width brackets with a trailing 条, so a count of 3 shows as
        // （3条）.
        countView.setText("（" + message.count + "条）");
        // A title containing "未读" colours the count blue. Any other title gets grey.
        if (message.title.contains("未读")) {
            countView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.dorvebex_blue, null));
        } else {
            countView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.grey, null));
        }
    }
}
