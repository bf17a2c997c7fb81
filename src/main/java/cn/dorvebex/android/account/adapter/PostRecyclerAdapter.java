/*
 * Shows Topic posts in a RecyclerView. Each row gets the title, an HTML-unescaped summary, the
 * last active date, three counters and a bracketed group name. The whole row is clickable, and
 * taps are routed through PostClickListener to the listener set with setOnItemClickListener. Items
 * come from a public list that setItems replaces without notifying the view.
 */
package cn.dorvebex.android.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.discuss.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class PostRecyclerAdapter extends RecyclerView.Adapter<PostRecyclerAdapter.PostViewHolder> {

    public ArrayList<Topic> items;
    /**
     * Package-private so PostClickListener can read it; while it is null, taps are only tracked.
     */
    OnItemClickListener itemClickListener;

    public PostRecyclerAdapter(ArrayList<Topic> items) {
        this.items = items;
    }

    public void setItems(ArrayList<Topic> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_post_item, parent, false);
        return new PostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        Topic info = items.get(position);
        holder.titleView.setText(info.title);
        // The summary goes into timeView after HTML4 entities are unescaped, so "&amp;" displays
        // as "&". Tags themselves are left in the text.
        holder.timeView.setText(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(info.summary));
        holder.authorView.setText(info.dateActive);
        holder.viewCountView.setText(String.valueOf(info.replyCount));
        holder.replyCountView.setText(String.valueOf(info.viewCount));
        holder.likeCountView.setText(String.valueOf(info.goodNumber));
        // A topic with no group gets an empty tag, which clears text left over from a recycled
        // holder.
        if (info.group != null) {
            holder.tagView.setText("[" + info.group.name + "]");
        } else {
            holder.tagView.setText("");
        }
        // Each bind attaches a new listener that captures this position.
        holder.itemLayout.setOnClickListener(new PostClickListener(this, position));
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Delegates to the base class, whose default ignores payloads and calls the two-argument
        // bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (items == null) { return 0; }
        return items.size();
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleView;
        private TextView timeView;
        private TextView replyCountView;
        private TextView viewCountView;
        private TextView likeCountView;
        private TextView authorView;
        private TextView tagView;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            // Cache the RecyclerView item's child views for later use.
            itemLayout = itemView.findViewById(R.id.item_layout);
            titleView = itemView.findViewById(R.id.topic_title_view);
            timeView = itemView.findViewById(R.id.time_view);
            replyCountView = itemView.findViewById(R.id.reply_count_view);
            viewCountView = itemView.findViewById(R.id.view_count_view);
            likeCountView = itemView.findViewById(R.id.like_count);
            // authorView is bound to date_active_view and is filled with dateActive during
            // binding.
            authorView = itemView.findViewById(R.id.date_active_view);
            tagView = itemView.findViewById(R.id.tag_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
