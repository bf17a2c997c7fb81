/*
 * Binds a list of Meeting records into rows inflated from item_meeting, each showing an HTML title
 * with recolored font tags, the region, a formatted date range and an optional tag badge. The list
 * reference is kept as given and can be swapped through setItems. Each bind installs a
 * MeetingItemClickListener that carries the row's position and forwards clicks to the single
 * OnItemClickListener stored in the package-visible listener field.
 */
package cn.dorvebex.android.home.adapter2;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.dorvebex.android.R;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Package-visible so MeetingItemClickListener can read it at click time; it may stay null, in
     * which case clicks are only tracked.
     */
    OnItemClickListener listener;
    public ArrayList<Meeting> items;

    public MeetingAdapter(ArrayList<Meeting> items) {
        this.items = items;
    }

    /**
     * Swaps the reference only; nothing here notifies the RecyclerView, so the caller has to
     * trigger the refresh.
     */
    public void setItems(ArrayList<Meeting> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        if (items == null) return 0;

        return items.size();
    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting, parent, false);
        return new MeetingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {
        Meeting meeting = items.get(position);
        // 只将 meeting.title 中 font 标签中显示填写颜色
        holder.titleView.setText(Html.fromHtml(meeting.title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")));
        holder.subtitleView.setText(meeting.region);
        holder.dateView.setText(MeetingHelper.formatDateRange(meeting.startTime, meeting.endTime));
        // Only the exact tags "column" and "report" show a badge. Any other value, including empty
        // or null, hides it with INVISIBLE, which keeps its space. Both branches set visibility
        // because a recycled holder may still carry the previous row's state.
        if (!TextUtils.isEmpty(meeting.tag) && meeting.tag.equals("column")) {
            // 会议微站
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.shape_ffb057_none_round4_bg);
            holder.tagView.setText("会议微站");
        } else if (!TextUtils.isEmpty(meeting.tag) && meeting.tag.equals("report")) {
            // 会议专题
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.shape_58a1ff_none_round4_bg);
            holder.tagView.setText("会议专题");
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
        // A fresh listener is made on each bind, so the position it reports matches the row that
        // was just bound.
        holder.container.setOnClickListener(new MeetingItemClickListener(this, position));
    }

    static class MeetingViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView titleView;
        private TextView dateView;
        private TextView subtitleView;
        private TextView tagView;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            subtitleView = itemView.findViewById(R.id.subtitle);
            tagView = itemView.findViewById(R.id.tag);
        }
    }
}
