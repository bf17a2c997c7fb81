/*
 * Binds a RecyclerView list of UserInfo entries, each showing a nickname, an avatar and a toggle
 * button whose label and selected state follow the entry's blocked flag. Button taps go through a
 * FollowClickListener, which calls back into the listener registered with setClickListener.
 * Avatars are loaded by the ImageLoader given to setImageLoader, which must be set before any
 * entry with a thumbnail is bound. Entries without a thumbnail show the default portrait.
 */
package cn.dorvebex.android.account.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<FollowListAdapter.FollowViewHolder> {

    /**
     * Replaced by setItems without any notify call, so the RecyclerView must be told separately
     * that the data changed.
     */
    public ArrayList<UserInfo> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Package-private so FollowClickListener can read it when a click happens; it may be null.
     */
    OnUnfollowClickListener clickListener;

    public FollowListAdapter(ArrayList<UserInfo> items) {
        this.items = items;
    }

    public void setItems(ArrayList<UserInfo> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public FollowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_follow, parent, false);
        return new FollowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowViewHolder holder, int position) {
        UserInfo info = items.get(position);
        holder.nameView.setText(info.nick);
        String thumb = info.thumb;
        if (!TextUtils.isEmpty(thumb)) {
            // Rewrites the URL to its small variant, so "u_large" becomes "u_small". A URL with no
            // underscore is replaced by just "small".
            thumb =
                thumb.substring(0, thumb.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(thumb, holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.drawable.user_center_default_portrait);
        }

        // Blocked entries show the first label unselected, and all others show the second label
        // selected, so both text and state are reset on every bind of a recycled holder.
        if (info.blocked) {
            holder.unfollowButton.setText("解除");
            holder.unfollowButton.setSelected(false);
        } else {
            holder.unfollowButton.setText("已解除");
            holder.unfollowButton.setSelected(true);
        }
        // A new listener is attached on every bind and captures this position, so the callback
        // receives the index as of the last bind.
        holder.unfollowButton.setOnClickListener(new FollowClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        if (items == null) { return 0; }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FollowViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Delegates to the base class, whose default ignores payloads and performs a full bind
        // through the two-argument overload.
        super.onBindViewHolder(holder, position, payloads);
    }

    static class FollowViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView avatarView;
        private TextView nameView;
        /**
         * Package-private so FollowClickListener can hand it to the callback.
         */
        TextView unfollowButton;

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            avatarView = itemView.findViewById(R.id.avatar_view);
            nameView = itemView.findViewById(R.id.name_view);
            unfollowButton = itemView.findViewById(R.id.unfollow_button);
        }
    }

    public void setClickListener(OnUnfollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnUnfollowClickListener {
        void onUnfollowClick(int position, View view);
    }

    /**
     * Stores the loader and builds the avatar options: the default portrait shows while loading
     * and on failure, with memory and disk caching on.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // 初始化用户头像
        DisplayImageOptions.Builder avatarBuilder = new DisplayImageOptions.Builder();
        avatarBuilder.showImageOnFail(R.drawable.user_center_default_portrait);
        avatarBuilder.showImageOnLoading(R.drawable.user_center_default_portrait);
        avatarBuilder.cacheInMemory(true);
        avatarBuilder.cacheOnDisk(true);
        displayOptions = avatarBuilder.build();
    }


}
