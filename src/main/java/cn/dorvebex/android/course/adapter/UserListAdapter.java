/*
 * Binds UserInfo entries to RecyclerView rows that show an avatar, name, description, fan count
 * and follow button. Each bind wires clicks through ItemClickListener and ActionClickListener.
 * These read the package-private listener fields at click time and hand back the bound position.
 * The follow button's look depends on the followed flag and on currentUserId. setImageLoader must
 * run before any user with a thumb is bound.
 */
package cn.dorvebex.android.course.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.model.UserInfo;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private ArrayList<UserInfo> users;

    /**
     * Package-private so ItemClickListener and ActionClickListener can read it. It may be null, in
     * which case clicks are only tracked.
     */
    OnItemClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    OnButtonClickListener buttonClickListener;

    //当前登录用户 id
    private long currentUserId;

    public UserListAdapter(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    //设置图片加载
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_user_list, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Replaces the list reference only, so call a notify method to make RecyclerView rebind.
     */
    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, final int position) {
        UserInfo user = users.get(position);

        //头像
        String url;
        if (!TextUtils.isEmpty(user.thumb)) {
            url = user.thumb;
            // Keeps the URL up to the last '_' and appends "small", so "abc_big.jpg" becomes
            // "abc_small". With no '_', it becomes just "small".
            url = url.substring(0, url.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(url, holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.drawable.default_user_avatar_small);
        }

        if (user.userId == 0) {
            //锁定的用户
            holder.nameView.setText("锁定用户");
        } else {
            holder.nameView.setText(user.nick);
        }
        holder.titleView.setText(user.description);
        // The text is set before this check, so an empty description still clears the old text on
        // a recycled row.
        if (TextUtils.isEmpty(user.description)) {
            //简介为空时，隐藏该 view
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }
        holder.fansView.setText(user.fansCount + "粉丝");
        // A followed user always shows the grey button with the second follow text, even when it
        // is the current user. Only unfollowed rows check currentUserId.
        if (user.followed) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setText(R.string.follow_result_callback_text_2);
            holder.followButton.setBackgroundResource(R.drawable.shape_lightgrey_lightgrey_round4_bg);
        } else {
            // With currentUserId 42, the row for user 42 hides the button and every other
            // unfollowed user shows the blue follow button. With 0, no row hides it.
            if (currentUserId > 0 && user.userId == currentUserId) {
                //如果是当前登录的用户，则隐藏按钮
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setText(R.string.follow_result_callback_text);
                holder.followButton.setBackgroundResource(R.drawable.shape_blue_blue_round4_bg);
            }
        }

        //点击事件
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, position));
        //按钮事件
        holder.followButton.setOnClickListener(new ActionClickListener(this,
                holder, position));
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        //用户头像
        private ImageView avatarView;
        //用户姓名
        private TextView nameView;
        //用户简介
        private TextView titleView;
        //粉丝数
        private TextView fansView;
        //关注按钮
        TextView followButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            avatarView = itemView.findViewById(R.id.IV_portrait);
            nameView = itemView.findViewById(R.id.name);
            titleView = itemView.findViewById(R.id.desc);
            fansView = itemView.findViewById(R.id.fans);
            followButton = itemView.findViewById(R.id.button);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnButtonClickListener {
        void onButtonClick(TextView v, int position);
    }

}
