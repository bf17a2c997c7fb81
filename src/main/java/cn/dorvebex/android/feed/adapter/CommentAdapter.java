/*
 * RecyclerView adapter for the replies under one comment. Each CommentBean row shows the name,
 * with 匿名 for an empty one, plus content, date, like count and avatar. The row's more button binds
 * that item to the shared ActionDialog and shows it. The list, image loader, user id, reply
 * listener and deleted count are all set from outside.
 */
package cn.dorvebex.android.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.databinding.CommentListItemBinding;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.widget.ActionDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 评论回复列表适配器：每条回复显示头像、昵称、时间、内容；点击更多弹出操作框（删除自己的回复/回复/举报）。
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ReplyHolder> {

    /** 回复列表的回调（由页面持有）。 */
    public interface CommentReplyListener {
    }

    private final Activity context;
    private final ActionDialog actionDialog;
    /**
     * May be null; getItemCount then reports 0 and no rows are bound.
     */
    private ArrayList<CommentBean> items;
    /**
     * Optional. Without it, every avatar falls back to the default thumbnail.
     */
    private ImageLoader imageLoader;
    private long userId;
    private CommentReplyListener replyListener;
    // 本页删除的回复数
    private int deletedCount;

    public CommentAdapter(Activity context, ArrayList<CommentBean> items, ActionDialog actionDialog) {
        this.context = context;
        this.items = items;
        this.actionDialog = actionDialog;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Only stores and returns the value; callers change it through setDeletedCount.
     */
    public int getDeletedCount() {
        return deletedCount;
    }

    public void setDeletedCount(int deletedCount) {
        this.deletedCount = deletedCount;
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(ArrayList<CommentBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyHolder(CommentListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ReplyHolder holder, int position) {
        // item is final so the click lambda captures this row's bean. A recycled holder gets a new
        // lambda on every rebind, so it never acts on an old item.
        final CommentBean item = items.get(position);
        CommentListItemBinding b = holder.binding;
        b.username.setText(TextUtils.isEmpty(item.username) ? "匿名" : item.username);
        b.content.setText(item.content);
        b.date.setText(item.date);
        b.likeCount.setText(String.valueOf(item.zanCount));
        // Without a loader or a thumb URL, the default image is set explicitly, so a recycled view
        // never keeps another row's avatar.
        if (imageLoader != null && !TextUtils.isEmpty(item.thumb)) {
            imageLoader.displayImage(item.thumb, b.avatar);
        } else {
            b.avatar.setImageResource(R.drawable.default_thumb);
        }
        // Nested replies are not shown in this list, so the reply block is hidden on every bind.
        b.replyLayout.setVisibility(View.GONE);
        // All rows share one ActionDialog. bind must come before show so the dialog acts on the
        // tapped item.
        b.moreButton.setOnClickListener(v -> {
            actionDialog.bind(item);
            actionDialog.show();
        });
    }

    /**
     * Keeps the view binding so a row reaches its views without findViewById lookups.
     */
    static class ReplyHolder extends RecyclerView.ViewHolder {
        final CommentListItemBinding binding;

        ReplyHolder(CommentListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
