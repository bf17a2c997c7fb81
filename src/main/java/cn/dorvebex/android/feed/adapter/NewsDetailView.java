/*
 * RecyclerView adapter for the comment list under a news article. Each row binds one CommentBean:
 * name (匿名 if empty), content, date, avatar, and a like count with a liked or gray icon. It also
 * sets fresh click listeners for liking, the avatar and name, the more menu and replies, each
 * built with this adapter and the item. The page sets the user id, image loader, article and
 * comments, then calls refresh or notifyDataChanged, and both of those just call
 * notifyDataSetChanged.
 */
package cn.dorvebex.android.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.databinding.CommentListItemBinding;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.widget.ActionDialog;
import cn.dorvebex.android.learning.widget.InputDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 资讯详情页评论列表适配器：头像、昵称、时间、内容、点赞、回复数；点击更多弹出操作框（回复/删除/举报）。
 */
public class NewsDetailView extends RecyclerView.Adapter<NewsDetailView.CommentHolder> {

    /**
     * These fields are package-private, so classes in this package that are given the adapter can
     * read them.
     */
    final Activity context;
    final InputDialog commentDialog;
    final ActionDialog actionDialog;
    View.OnClickListener replyListener;
    long userId;
    Article news;
    /**
     * Never null: setComments replaces a null argument with an empty list, so getItemCount needs
     * no check.
     */
    private ArrayList<CommentBean> comments = new ArrayList<>();
    private ImageLoader imageLoader;

    public NewsDetailView(Activity context, InputDialog commentDialog, ActionDialog actionDialog, View.OnClickListener replyListener) {
        this.context = context;
        this.commentDialog = commentDialog;
        this.actionDialog = actionDialog;
        this.replyListener = replyListener;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDetail(Article news) {
        this.news = news;
    }

    public void setComments(ArrayList<CommentBean> comments) {
        this.comments = comments == null ? new ArrayList<CommentBean>() : comments;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(CommentListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        CommentBean item = comments.get(position);
        CommentListItemBinding b = holder.binding;
        b.username.setText(TextUtils.isEmpty(item.username) ? "匿名" : item.username);
        b.content.setText(item.content);
        b.date.setText(item.date);
        // When there is no loader or no thumb URL, the default image is set, so a recycled row
        // never keeps another row's avatar.
        if (imageLoader != null && !TextUtils.isEmpty(item.thumb)) {
            imageLoader.displayImage(item.thumb, b.avatar);
        } else {
            b.avatar.setImageResource(R.drawable.default_thumb);
        }
        b.likeCount.setText(String.valueOf(item.zanCount));
        // A liked value of 1 picks the colored icon; any other value, 0 included, gets the gray
        // one. The icon is drawn to the right of the count.
        b.likeCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.liked == 1 ? R.drawable.icon_zan : R.drawable.icon_zan_gray, 0);
        // New listeners are built on every bind, so a recycled row always acts on its current
        // item. The LikeCallback gets the same item and count view as the click listener.
        b.likeCount.setOnClickListener(new LikeClickListener(this, b.likeCount, "cms", item, new LikeCallback(this, item, b.likeCount)));
        // One listener instance serves both the avatar and the name, so both respond the same way.
        UserInfoClickListener userClick = new UserInfoClickListener(this, item);
        b.avatar.setOnClickListener(userClick);
        b.username.setOnClickListener(userClick);
        // The position at bind time is passed along with the item.
        b.moreButton.setOnClickListener(new ActionClickListener(this, item, position));
        // Example: a replyCount of 3 shows the reply block with 查看全部3条回复, while 0 hides it, which
        // also resets a recycled row.
        if (item.replyCount > 0) {
            b.replyLayout.setVisibility(View.VISIBLE);
            b.viewAllReplies.setText("查看全部" + item.replyCount + "条回复");
            b.viewAllReplies.setOnClickListener(new CommentReplyClickListener(this, item));
        } else {
            b.replyLayout.setVisibility(View.GONE);
        }
        // The reply button is wired on every row, whatever the replyCount.
        b.replyButton.setOnClickListener(new CommentReplyClickListener(this, item));
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final CommentListItemBinding binding;

        CommentHolder(CommentListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
