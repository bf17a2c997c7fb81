/*
 * RecyclerView adapter for a feed of ActionFeed entries. Each row shows the entry's date and
 * action name, then one of two sub-layouts chosen by the action name. One is a follow card with
 * the followed user's name, specialty, job title and avatar; the other is an article block styled
 * by whether the action is a comment or reply, a post, or anything else. setImageLoader must run
 * before an avatar is bound. Row clicks go through FeedClickListener to the registered
 * OnItemClickListener with the row position.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.model.ActionFeed;

public class FeedAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

    private Context context;
    /**
     * Public and read directly by callers; getItemCount treats null as an empty feed.
     */
    public ArrayList<ActionFeed> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    FeedAdapter.OnItemClickListener itemClickListener;

    public FeedAdapter(Context context, ArrayList<ActionFeed> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Follow-row avatars load through this loader with memory and disk caching; binding a follow
     * row with a non-empty avatar uses it without a null check.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }

    @Override
    public int getItemCount(){
        return items==null ? 0 : items.size();
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_feed, viewGroup, false);
        FeedViewHolder vh = new FeedViewHolder(v);
        return vh;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter so rows are rebound.
     */
    public void setItems(ArrayList<ActionFeed> items){
        this.items = items;
    }

    public void setItemClickListener(FeedAdapter.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * The default RecyclerView implementation forwards to the two-argument onBindViewHolder, so
     * payloads trigger a full rebind rather than a partial update.
     */
    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(FeedAdapter.FeedViewHolder holder, int position) {

        ActionFeed actionFeed = items.get(position);

        holder.titleView.setText(actionFeed.date);

        holder.typeView.setText(actionFeed.actionName);

        // "关注" (follow) rows show the user card and hide the article block.
        if ("关注".equals(actionFeed.actionName)) {
            holder.followLayout.setVisibility(View.VISIBLE);
            holder.articleLayout.setVisibility(View.GONE);
            if(actionFeed.feedInfo!=null){
                holder.nameView.setText(actionFeed.feedInfo.userName);
                // Empty specialty and job title clear the text and hide the view, so a recycled
                // holder shows no stale label; otherwise a prefixed label such as "专业:" plus the
                // value is shown.
                if (TextUtils.isEmpty(actionFeed.feedInfo.specialty)) {
                    holder.specialtyView.setText("");
                    holder.specialtyView.setVisibility(View.GONE);
                } else {
                    holder.specialtyView.setText("专业:" + actionFeed.feedInfo.specialty);
                    holder.specialtyView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(actionFeed.feedInfo.jobTitle)) {
                    holder.titleTagView.setText("");
                    holder.titleTagView.setVisibility(View.GONE);
                } else {
                    holder.titleTagView.setText("职称:" + actionFeed.feedInfo.jobTitle);
                    holder.titleTagView.setVisibility(View.VISIBLE);
                }

                String avatarUrl = actionFeed.feedInfo.avatar;
                // A stored URL such as "p/123_big" keeps everything up to its last underscore and
                // gets "small" appended, giving "p/123_small"; with no underscore lastIndexOf
                // returns -1 and the result is just "small".
                if (TextUtils.isEmpty(avatarUrl)) {
                    holder.avatarView.setImageResource(R.drawable.place_holder_member);
                } else {
                    // load the small thumbnail variant of the avatar
                    avatarUrl = avatarUrl.substring(0, avatarUrl.lastIndexOf("_") + 1) + "small";
                    imageLoader.displayImage(avatarUrl, holder.avatarView, displayOptions);
                }
            }
        } else {
            // Every branch below sets colour, background, padding, max lines, and summary and time
            // visibility, because a recycled holder may still carry the styling of another action
            // type.
            if(actionFeed.feedInfo!=null){
                holder.contentView.setText(actionFeed.feedInfo.content);
                holder.summaryView.setText(actionFeed.feedInfo.summary);
                holder.timeView.setText(actionFeed.feedInfo.time);
                if(TextUtils.isEmpty(actionFeed.feedInfo.time)){
                    holder.timeView.setVisibility(View.GONE);
                }
                // "评论" (comment) and "回复" (reply) rows show the content as a single blue line on
                // the bg_gray_2_layer background, with 8 dp side and 6 dp top and bottom padding,
                // plus the time.
                if ("评论".equals(actionFeed.actionName) || "回复".equals(actionFeed.actionName)) {
                    holder.summaryView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.contentView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.blue_6288F0,null));
                    holder.contentView.setBackgroundResource(R.drawable.bg_gray_2_layer);
                    holder.contentView.setMaxLines(1);
                    int dp8 = NetworkUtil.dpToPx(context, 8.0F);
                    int dp6 = NetworkUtil.dpToPx(context, 6.0F);
                    holder.contentView.setPadding(dp8, dp6, dp8, dp6);
                } else if ("发表".equals(actionFeed.actionName)) {
                    holder.contentView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black_033,null));
                    holder.contentView.setBackgroundResource(0);
                    holder.contentView.setPadding(0, 0, 0, 0);
                    holder.contentView.setMaxLines(3);
                    holder.summaryView.setVisibility(View.VISIBLE);
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.contentView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black_033,null));
                    holder.contentView.setBackgroundResource(0);
                    holder.contentView.setPadding(0, 0, 0, 0);
                    holder.contentView.setMaxLines(3);
                    holder.summaryView.setVisibility(View.VISIBLE);
                    holder.timeView.setVisibility(TextUtils.isEmpty(actionFeed.feedInfo.time) ? View.GONE : View.VISIBLE);
                }

                // Set here because a recycled holder may last have been a follow row.
                holder.followLayout.setVisibility(View.GONE);
                holder.articleLayout.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is made on each bind and captures this position, so it stays correct only
        // while rows are rebound after the list changes.
        holder.commentLayout.setOnClickListener(new FeedClickListener(this, position));
    }

    /**
     * Looks up the row's views once at creation; the follow and article sub-layouts live in the
     * same inflated recyclerview_feed row.
     */
    static class FeedViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView titleView;
        private LinearLayout commentLayout;

        private LinearLayout articleLayout;
        private TextView contentView;
        private TextView timeView;
        private TextView summaryView;

        private View divider;

        private LinearLayout followLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView specialtyView;
        private TextView titleTagView;

        public FeedViewHolder(View view) {
            super(view);
            typeView = view.findViewById(R.id.type);
            titleView = view.findViewById(R.id.item_title);
            commentLayout = view.findViewById(R.id.ll_comment);
            articleLayout = view.findViewById(R.id.ll_article);
            contentView = view.findViewById(R.id.item_info);
            summaryView = view.findViewById(R.id.item_summary);
            timeView = view.findViewById(R.id.date);
            followLayout = view.findViewById(R.id.ll_follow);
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.name);
            titleTagView = view.findViewById(R.id.user_title);
            specialtyView = view.findViewById(R.id.specialty);
            divider = view.findViewById(R.id.divider_1);
        }
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int i);
    }

}
