/*
 * Binds DebateComment replies into a RecyclerView, one list_item_reply row each, showing nickname,
 * text, time, the agree value and the like count. The agree label is colored by comparing it with
 * standpoint1Name of the DebateInfo set through setCurrentUser. The like button gets a listener
 * carrying add or del, depending on whether the reply is already liked. setImageLoader must run
 * before a row with an avatar URL is bound, since avatars load through it.
 */
package cn.dorvebex.android.group.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.model.DebateInfo;

import com.huawei.updatesdk.R;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * Package-visible, as is topicId, so other classes in this package can read it.
     */
    Activity activity;
    private ArrayList<DebateComment> items;
    long topicId;
    /**
     * Optional; while null, the agree label keeps whatever color the view already had.
     */
    private DebateInfo currentUser;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    public ReplyAdapter(Activity activity, ArrayList<DebateComment> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Avatars show the small gray default while loading and when loading fails.
        builder.showImageOnFail(R.drawable.default_avatar_small_gray);
        builder.showImageOnLoading(R.drawable.default_avatar_small_gray);
        //展示图片的配置
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.imageOptions = builder.build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items==null? 0:items.size());
    }

    @Override
    public ReplyAdapter.ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reply, parent, false);
        return new ReplyAdapter.ReplyViewHolder(v);
    }

    public void setItems(ArrayList<DebateComment> items) {
        // Does not notify the RecyclerView; the caller must call a notify method for new items to
        // appear.
        this.items = items;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setCurrentUser(DebateInfo currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, int position) {
        final DebateComment item = items.get(position);
        //用户操作监听器
        UserClickListener userListener = new UserClickListener(this, item);
        //昵称
        String name = item.userNick;
        // An empty nickname shows a fixed anonymous label and clears both listeners, so a recycled
        // holder does not keep the previous row's user listener.
        if (TextUtils.isEmpty(name)) {
            name = "匿名";
            holder.avatar.setOnClickListener(null);
            holder.nickname.setOnClickListener(null);
        } else {
            holder.avatar.setOnClickListener(userListener);
            holder.nickname.setOnClickListener(userListener);
        }
        //设置昵称
        holder.nickname.setText(name);
        //设置内容
        holder.content.setText(item.comment);
        //设置时间
        holder.time.setText(item.createDate);
        holder.userName.setText(item.agree);
        if (currentUser != null) {
            // Only an exact match with standpoint1Name gives yellow; every other value gets
            // text_20.
            if (item.agree.equals(currentUser.standpoint1Name)) {
                holder.userName.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            } else {
                holder.userName.setTextColor(activity.getResources().getColor(R.color.text_20));
            }
        }

        String avatarUrl = item.userThumb;
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Keeps everything up to the last underscore and appends small: "u/p_big.png" becomes
            // "u/p_small".
            avatarUrl = avatarUrl.substring(0,avatarUrl.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(avatarUrl, holder.avatar, imageOptions);
        } else {
            holder.avatar.setImageResource(R.drawable.default_avatar_small_gray);
        }
        // Built before the like button's listener so it can be handed to it along with the holder
        // and the comment.
        LikeTaskListener likeTaskListener = new LikeTaskListener(this, item, holder);
        // A count of 0 or less shows an empty label beside the icon rather than 0.
        if (item.zanCount > 0) {
            holder.likeCount.setText(String.valueOf(item.zanCount) );
        }else {
            holder.likeCount.setText("");
        }

        String type;
        // An already liked reply (zanFlg Y) shows the blue icon and makes the next tap a del;
        // anything else shows grey and makes it an add.
        if ("Y".equals(item.zanFlg)) {
            holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_blue_bg_up, 0, 0, 0);
            type = "del";
        }else {
            holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_up_grey_bg, 0, 0, 0);
            type = "add";
        }

        holder.likeCount.setOnClickListener(
                new VoteClickListener(this, holder, type, item, likeTaskListener)
        );
    }

    /**
     * likeCount is package-visible, unlike the other views, so other classes in this package can
     * reach it.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView userName;
        private TextView content;
        private TextView nickname;
        private TextView time;
        TextView likeCount;

        private View divider;

        public ReplyViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.imageView_avatar);
            userName = view.findViewById(R.id.textView_user_name);
            content = view.findViewById(R.id.content_2);
            nickname = view.findViewById(R.id.textView_nickname);
            time = view.findViewById(R.id.textView_time);
            likeCount = view.findViewById(R.id.textView_like_count);
            divider = view.findViewById(R.id.divider);
        }
    }
}
