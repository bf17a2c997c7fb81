/*
 * Shows a user's activity feed in a RecyclerView. Each row shows the creation date and action
 * name. Rows whose biz_type is "user" show a follow block with nick and avatar; every other row
 * shows an article block with content and description. The adapter holds the list, an image loader
 * set from outside, and an optional click listener that receives the bound position.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.UserFeed;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 用户动态：日期、动作，关注类显示用户，其它显示内容与描述
 */
public class UserFeedAdapter extends RecyclerView.Adapter<UserFeedAdapter.FeedViewHolder> {

    /**
     * Set through setItemClickListener; receives the adapter position of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ArrayList<UserFeed> items;
    /**
     * Only used for user rows with a non-empty thumb, so it must be set before such rows are
     * bound.
     */
    private ImageLoader imageLoader;
    private ItemClickListener itemClickListener;

    public UserFeedAdapter(Context context, ArrayList<UserFeed> items) {
        this.items = items;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only swaps the list reference; rows change after the caller calls a notify method.
     */
    public void setData(ArrayList<UserFeed> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, final int position) {
        UserFeed feed = items.get(position);
        holder.titleView.setText(feed.date_create);
        holder.typeView.setText(feed.action_name);
        // A null biz_type is also false here, so it falls into the article layout.
        boolean isUser = "user".equals(feed.biz_type);
        // Both blocks are set on every bind because recycled holders keep the visibility from
        // their last row.
        holder.followLayout.setVisibility(isUser ? View.VISIBLE : View.GONE);
        holder.articleLayout.setVisibility(isUser ? View.GONE : View.VISIBLE);
        // With no feed_info every text and the avatar are reset, so a recycled row does not keep
        // the previous feed's values.
        if (feed.feed_info != null) {
            if (isUser) {
                holder.nameView.setText(feed.feed_info.nick);
                // An empty or null thumb uses the member placeholder and does not call the image
                // loader.
                if (TextUtils.isEmpty(feed.feed_info.thumb)) {
                    holder.avatarView.setImageResource(R.drawable.place_holder_member);
                } else {
                    imageLoader.displayImage(feed.feed_info.thumb, holder.avatarView);
                }
            } else {
                // The title is preferred, and the content is used when the title is empty; for
                // example, title "" and content "x" show "x".
                holder.contentView.setText(TextUtils.isEmpty(feed.feed_info.title) ? feed.feed_info.content : feed.feed_info.title);
                holder.summaryView.setText(feed.feed_info.description);
            }
        } else {
            holder.nameView.setText(null);
            holder.avatarView.setImageResource(R.drawable.place_holder_member);
            holder.contentView.setText(null);
            holder.summaryView.setText(null);
        }
        // The listener is read at click time, so it can be set or changed after binding; with none
        // set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Looks up all eight child views once per inflated row so binding does not search the tree
     * again.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView titleView;
        private View articleLayout;
        private TextView contentView;
        private TextView summaryView;
        private View followLayout;
        private ImageView avatarView;
        private TextView nameView;

        FeedViewHolder(View view) {
            super(view);
            typeView = view.findViewById(R.id.type);
            titleView = view.findViewById(R.id.item_title);
            articleLayout = view.findViewById(R.id.ll_article);
            contentView = view.findViewById(R.id.item_info);
            summaryView = view.findViewById(R.id.item_summary);
            followLayout = view.findViewById(R.id.ll_follow);
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.name);
        }
    }
}
