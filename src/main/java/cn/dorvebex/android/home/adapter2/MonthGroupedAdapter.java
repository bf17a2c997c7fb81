/*
 * Lists meetings in rows from item_month_grouped and adds a month header to any row whose
 * collectMonth prefix differs from the row above. Header visibility depends on the first seven
 * characters of collectMonth on this row and the previous one, and the header text is then split
 * into two colored spans. Thumbnails load through the ImageLoader passed to setImageLoader, and
 * each image view's tag remembers the last URL it requested. Row clicks go through
 * MonthItemClickListener to the package-visible listener.
 */
package cn.dorvebex.android.home.adapter2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

public class MonthGroupedAdapter extends RecyclerView.Adapter<MonthGroupedAdapter.MonthGroupedViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Used only to resolve the two header colors during binding.
     */
    private Context context;
    private ArrayList<Meeting> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    OnItemClickListener listener;

    public MonthGroupedAdapter(Context context, ArrayList<Meeting> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Call this before any row with a non-empty image is bound, because binding uses imageLoader
     * and displayOptions without a null check. The options cache each image both in memory and on
     * disk.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    @Override
    public MonthGroupedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_grouped, parent, false);
        return new MonthGroupedViewHolder(itemView);
    }

    public void setItems(ArrayList<Meeting> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MonthGroupedViewHolder holder, int position) {
        Meeting meeting = items.get(position);
        String currMonth = meeting.collectMonth;
        String prevMonth = "";

        // A row whose collectMonth is null, empty or shorter than seven characters never gets a
        // header.
        if (!TextUtils.isEmpty(currMonth) && currMonth.length() >= 7) {
            // The first row has no predecessor, so prevMonth stays empty and the header is shown.
            if (position >= 1) {
                Meeting prevMeeting = items.get(position - 1);
                prevMonth = prevMeeting.collectMonth;
            }
            // A predecessor without a usable month also counts as the start of a new group, so
            // this row shows its header.
            if (!TextUtils.isEmpty(prevMonth) && prevMonth.length() >= 7) {
                // 判断年份和月份是否相等，只有在不相等时才显示
                if (!TextUtils.equals(currMonth.substring(0,7), prevMonth.substring(0,7))) {
                    holder.headerView.setVisibility(View.VISIBLE);
                    holder.headerView.setText(currMonth.substring(0,7));
                } else {
                    // GONE rather than INVISIBLE, so a hidden header takes up no height.
                    holder.headerView.setVisibility(View.GONE);
                }
            } else {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(currMonth.substring(0,7));
            }
        } else {
            holder.headerView.setVisibility(View.GONE);
        }

        // header view 显示
        if (holder.headerView.getVisibility() == View.VISIBLE) {
            // This reads back the text that was just set; every VISIBLE branch above set it to a
            // seven-character prefix, so both span ranges fit. Characters 0 to 4 get the first
            // color and characters 5 to 6 the second, a five-plus-two split.
            ForegroundColorSpan year = new ForegroundColorSpan(context.getResources().getColor(R.color.month_grouped_adapter_color));

            ForegroundColorSpan month = new ForegroundColorSpan(context.getResources().getColor(R.color.tab_adapter_color_2));

            SpannableStringBuilder builder = new SpannableStringBuilder(holder.headerView.getText().toString());
            builder.setSpan(year, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(month, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.headerView.setText(builder);
        }

        holder.titleView.setText(meeting.title);
        holder.dateView.setText(MeetingHelper.formatDateRange(meeting.startTime, meeting.endTime));
        holder.subtitleView.setText(meeting.region);

        // The tag holds the URL last requested for this ImageView. A matching tag means the image
        // is already shown or loading, so no new request is made. Otherwise the placeholder goes
        // in first so a recycled view does not briefly show another row's picture.
        if (!TextUtils.isEmpty(meeting.image)) {
            String url = (String) holder.imageView.getTag();
            if (!meeting.image.equals(url)) {
                holder.imageView.setImageResource(R.drawable.app_default_thumb_226x170);
                imageLoader.displayImage(meeting.image, holder.imageView, displayOptions);
                holder.imageView.setTag(meeting.image);
            }
        } else {
            // Clearing the tag means a later row with an image, bound to this recycled view,
            // always starts a load.
            holder.imageView.setImageResource(R.drawable.app_default_thumb_226x170);
            holder.imageView.setTag(null);
        }

        // Same tag rules as the plain meeting list, but with a different badge background shape.
        if (!TextUtils.isEmpty(meeting.tag) && meeting.tag.equals("column")) {
            // 会议微站
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.shape_fdaf5f_none_round_bg);
            holder.tagView.setText("会议微站");
        } else if (!TextUtils.isEmpty(meeting.tag) && meeting.tag.equals("report")) {
            // 会议专题
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.shape_58a1ff_none_round_bg);
            holder.tagView.setText("会议专题");
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
        // The position is captured at bind time and reported unchanged when the row is clicked.
        holder.container.setOnClickListener(new MonthItemClickListener(this, position));
    }

    static class MonthGroupedViewHolder extends RecyclerView.ViewHolder {
        private TextView headerView;

        private View container;
        private TextView titleView;
        private TextView dateView;
        private TextView subtitleView;
        private ImageView imageView;
        private TextView tagView;

        public MonthGroupedViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.header);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            subtitleView = itemView.findViewById(R.id.subtitle);
            imageView = itemView.findViewById(R.id.image);
            tagView = itemView.findViewById(R.id.tag);
        }
    }
}
