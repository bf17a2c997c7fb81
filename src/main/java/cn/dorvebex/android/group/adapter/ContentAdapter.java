/*
 * Binds a list of Topic objects into RecyclerView rows. onCreateViewHolder inflates a row and
 * caches its views in ContentViewHolder, and onBindViewHolder fills the title, counts, summary,
 * group tag, author and image from the Topic at that position. setImageLoader has to run before
 * any row binds, because binding calls imageLoader for both the avatar and the first topic image.
 * Row taps go through ItemClickListener, which passes the bound position to OnItemClickListener.
 * The avatar and badge views keep their last loaded URL in the view tag, so a rebind with the same
 * URL skips reloading.
 */
package cn.dorvebex.android.group.adapter;

import cn.dorvebex.android.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.widget.AlignTextView;
import cn.dorvebex.android.widget.CircleImageView;

import org.jsoup.parser.Parser;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    private Context context;
    private ArrayList<Topic> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Package-visible so ItemClickListener can read it at click time; while it is null, taps are
     * only tracked, not forwarded.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
         void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemContainer;
        private CircleImageView avatar;
        private TextView statusView;
        private TextView titleView;
        private AlignTextView summaryView;
        private TextView replyCount;
        private TextView viewCount;
        private TextView favoriteCount;
        private TextView authorView;
        private TextView tagView;
        private ImageView badge;

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_container);
            avatar = itemView.findViewById(R.id.avatar_2);
            statusView = itemView.findViewById(R.id.author_2);
            titleView = itemView.findViewById(R.id.title_view_4);
            summaryView = itemView.findViewById(R.id.summary_view_2);
            replyCount = itemView.findViewById(R.id.reply_count_2);
            viewCount = itemView.findViewById(R.id.view_count);
            favoriteCount = itemView.findViewById(R.id.view_count_2);
            authorView = itemView.findViewById(R.id.author_view_2);
            tagView = itemView.findViewById(R.id.tag_view_3);
            badge = itemView.findViewById(R.id.badge_2);
        }
    }

    public ContentAdapter(Context context, ArrayList<Topic> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ContentViewHolder holder = new ContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_2, viewGroup, false));
        return holder;
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so the caller has to
     * trigger a refresh.
     */
    public void setItems(ArrayList<Topic> items) {
        this.items = items;
    }

    /**
     * Both memory and disk caching are on, and RGB_565 stores two bytes per pixel with no alpha,
     * half the size of ARGB_8888.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing binds before items are set.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position, List<Object> payloads) {
        // Deferring to super routes payload updates to the two-argument onBindViewHolder, so
        // partial updates rebind the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        Topic item = items.get(position);
        holder.titleView.setText(item.title);
        holder.authorView.setText(item.dateActive);
        holder.viewCount.setText(String.valueOf(item.viewCount));
        holder.replyCount.setText(String.valueOf(item.replyCount));
        holder.favoriteCount.setText(String.valueOf(item.goodNumber));

        // unescapeEntities turns HTML entities such as "&amp;" into characters; false means the
        // text is not treated as an attribute value.
        holder.summaryView.setText(Parser.unescapeEntities(item.summary, false));
        if (item.group != null) {
            holder.tagView.setText("[" + item.group.name + "]");
        } else {
            holder.tagView.setText("");
        }

        String avatar = item.user != null ? item.user.thumb : null;
        if (!TextUtils.isEmpty(avatar)) {
            // The thumb URL is cut after its last underscore and "middle" is appended, so
            // "x/12_small.jpg" becomes "x/12_middle". With no underscore, lastIndexOf gives -1 and
            // the whole URL becomes just "middle".
            avatar = avatar.substring(0, avatar.lastIndexOf("_") + 1);
            avatar = avatar + "middle";
            // The tag holds the URL last loaded into this recycled view; only a new URL resets the
            // placeholder and starts a load.
            if (!avatar.equals((String) holder.avatar.getTag())) {
                holder.avatar.setImageResource(R.drawable.default_user_avatar_middle);
                imageLoader.displayImage(avatar, holder.avatar, displayOptions);
                holder.avatar.setTag(avatar);
            }
        } else {
            // Clearing the tag makes the next row with a real avatar load it, instead of matching
            // a stale URL.
            imageLoader.displayImage("drawable://2131231116", holder.avatar);
            holder.avatar.setTag(null);
        }

        // A missing user or a userId of 0 shows the locked label instead of a nickname.
        if (item.user != null && item.user.userId != 0) {
            holder.statusView.setText(item.user.nick);
        } else {
            holder.statusView.setText("已锁定");
        }

        ArrayList<Topic.TopicImage> images = item.images;
        if (images != null && images.size() > 0) {
            String tag = (String) holder.badge.getTag();
            // This is the same tag check as the avatar, keyed on the first image's URL; rows
            // without images hide the badge entirely.
            if (!item.images.get(0).url.equals(tag)) {
                holder.badge.setImageResource(R.drawable.app_default_thumb_690x345);
                imageLoader.displayImage(item.images.get(0).url, holder.badge, displayOptions);
                holder.badge.setTag(item.images.get(0).url);
            }
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // Status 1 selects one title and summary colour pair; every other status uses the second
        // pair.
        if (item.status == 1) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.content_adapter_color_2));
            holder.summaryView.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
            holder.summaryView.setTextColor(ContextCompat.getColor(context, R.color.content_adapter_color));
        }

        // A new listener is created on each bind and captures this position, replacing the one
        // from the row's previous binding.
        holder.itemContainer.setOnClickListener(new ItemClickListener(this, position));
    }
}
