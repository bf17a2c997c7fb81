/*
 * ListView adapter for the replies of a discussion topic. getView turns each Post into a row with
 * its author, floor number, like count, quoted reply, rich content and attachments, and reuses
 * rows through a PostViewHolder stored in the view tag. Position 0 gets an empty LinearLayout
 * instead of a post row. Taps go to listener objects that receive this adapter;
 * AttachmentClickListener, for one, reads its activity and dialog fields. setImageLoader must be
 * called before the first getView, because avatars and photo attachments load through imageLoader.
 */
package cn.dorvebex.android.group.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.discuss.model.Attachment;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.widget.GroupActionDialog;

import com.huawei.updatesdk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

    private long itemId;
    int spanCount = 3;
    /**
     * This is the width handed to ResponseParser.toSpannable for laying out content: the screen
     * width in pixels minus NetworkUtil.dipToPx(activity, 64), set once in the constructor.
     */
    int itemWidth;
    // 回复列表数据
    ArrayList<Post> items;
    // 讨论组主贴信息
    Topic thread;
    /**
     * Used to inflate rows and start activities, and read by listener classes such as
     * AttachmentClickListener to launch downloads.
     */
    Activity activity;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    // 对话框
    Dialog dialog;
    GroupActionDialog menu;
    private String filter;

    Shader shader;
    String label;

    /**
     * The constructor leaves imageLoader unset, so a call to setImageLoader has to follow before
     * the list is shown.
     */
    public PostAdapter(Activity activity, ArrayList<Post> items, Topic thread, Dialog dialog, GroupActionDialog menu) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.thread = thread;
        this.dialog = dialog;
        this.menu = menu;
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dipToPx(activity, 64.0F);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * items.get(position) runs before the position 0 check, so the list must hold an entry at
     * every position the ListView asks for, including 0.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewHolder holder;
        Post item = items.get(position);
        // 第一项只返回空布局
        if (position == 0) {
            return new LinearLayout(activity);
        }

        ImageView avatarImage;
        TextView userName, userLevel, userPosition, submitDate, content;
        LinearLayout articleContainer;
        ImageView more;
        View divider;
        TextView linkView;

        TextView likeCount;
        LinearLayout replyContainer;
        View quoteView;
        TextView quoteLabel, quoteText, quoteDate;

        if (position == 0) {
            if (thread.user == null) {
                thread.user = item.user;
            }

            convertView = inflater.inflate(R.layout.item_post_3, parent, false);
            LinearLayout groupContainer = convertView.findViewById(R.id.group_container);
            if (thread.group.name != null) {
                linkView = convertView.findViewById(R.id.tag_view_3);
                if (!TextUtils.isEmpty(thread.group.name)) {
                    linkView.setText(thread.group.name);
                }
                linkView.setOnClickListener(new TopicGroupClickListener(this));
            } else {
                groupContainer.setVisibility(View.GONE);
            }

            TextView title1View = convertView.findViewById(R.id.title_view_4);
            title1View.setText(thread.title);

            TextView titleView = convertView.findViewById(R.id.title_view_2);
            titleView.setText(item.dateCreate);
            avatarImage = convertView.findViewById(R.id.IV_portrait);
            userName = convertView.findViewById(R.id.user_name_2);
            userLevel = convertView.findViewById(R.id.user_level);
            userPosition = convertView.findViewById(R.id.user_position);
            submitDate = convertView.findViewById(R.id.submit_date);
            content = convertView.findViewById(R.id.content_3);
            articleContainer = convertView.findViewById(R.id.article_container);
            linkView = convertView.findViewById(R.id.link_view);
            quoteView = convertView.findViewById(R.id.quote_view);
            quoteLabel = convertView.findViewById(R.id.quote_label);
            quoteText = convertView.findViewById(R.id.quote_text);
            quoteDate = convertView.findViewById(R.id.quote_date);
            more = convertView.findViewById(R.id.more);
            replyContainer = convertView.findViewById(R.id.reply_container);
            divider = null;
            likeCount = convertView.findViewById(R.id.like_count_2);
        } else {
            // A convertView is reused only when its tag is a PostViewHolder; otherwise convertView
            // is cleared so the branch below inflates item_post_2.
            if (convertView != null) {
                holder = (PostViewHolder)convertView.getTag();
                if (holder == null) {
                    convertView = null;
                }
            } else {
                holder = null;
            }

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_post_2, parent, false);
                // View lookups happen once per inflated row; the holder stored in the tag lets
                // later binds skip findViewById.
                holder = new PostViewHolder();

                holder.avatar = convertView.findViewById(R.id.IV_portrait);
                holder.name = convertView.findViewById(R.id.user_name_2);
                holder.status = convertView.findViewById(R.id.user_level);
                holder.floor = convertView.findViewById(R.id.user_position);
                holder.title = convertView.findViewById(R.id.submit_date);
                holder.content = convertView.findViewById(R.id.content_3);
                holder.attachmentContainer = convertView.findViewById(R.id.article_container);
                holder.likeCount = convertView.findViewById(R.id.like_count_2);
                holder.replyContainer = convertView.findViewById(R.id.reply_container);
                holder.linkView = convertView.findViewById(R.id.link_view);
                holder.quoteBox = convertView.findViewById(R.id.quote_view);
                holder.quoteLabel = convertView.findViewById(R.id.quote_label);
                holder.quoteText = convertView.findViewById(R.id.quote_text);
                holder.quoteTime = convertView.findViewById(R.id.quote_date);
                holder.moreButton = convertView.findViewById(R.id.more);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }

            // Copying the holder into locals lets the shared binding code below work on the same
            // variables for every row.
            avatarImage = holder.avatar;
            userName = holder.name;
            userLevel = holder.status;
            userPosition = holder.floor;
            submitDate = holder.title;
            content = holder.content;
            articleContainer = holder.attachmentContainer;
            likeCount = holder.likeCount;
            quoteView = holder.quoteBox;
            quoteLabel = holder.quoteLabel;
            quoteText = holder.quoteText;
            quoteDate = holder.quoteTime;
            more = holder.moreButton;
            divider = holder.divider;
            replyContainer = holder.replyContainer;
            linkView = holder.linkView;
        }

        // The like success listener gets the item, its like view and its position, and is passed
        // into the LikeClickListener set further down.
        LikeSuccessListener likeListener = new LikeSuccessListener(this, item, likeCount, position);

        // Only the last row hides its divider: with 10 items, position 9 hides it and positions 1
        // through 8 show it.
        if (position == items.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        submitDate.setText(item.dateCreate);
        // When the post quotes a reply, replyUser is read without a null check, and the reply's
        // HTML is rendered with Html.fromHtml.
        if (item.reply != null) {
            quoteView.setVisibility(View.VISIBLE);
            quoteLabel.setText(item.replyUser.nick + "：");
            quoteText.setText(Html.fromHtml(item.reply.content));

            // ExpandRunnable is queued on the view, so it runs after this getView call returns
            // rather than during binding.
            quoteText.post(new ExpandRunnable(this, quoteText, quoteDate, item));
        } else {
            quoteView.setVisibility(View.GONE);
        }

        // A count of zero or below shows blank text instead of "0".
        int likeCountValue = item.goodNumber;
        if (likeCountValue > 0) {
            likeCount.setText(String.valueOf(likeCountValue));
        } else {
            likeCount.setText("");
        }

        // isZan 0 shows the outline icon and any other value shows the filled one, placed on the
        // right of the text.
        if (item.isZan == 0) {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_support, 0);
        } else {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_support_s, 0);
        }
        likeCount.setOnClickListener(new LikeClickListener(this, item, likeCount, likeListener));

        // level is zero-based, so level 0 shows floor 1.
        int floor = item.level + 1;
        userPosition.setText(floor + "楼");

        // item.user is dereferenced here and below, so every post needs a user; a userId of 0
        // shows the locked label.
        if (item.user.userId == 0) {
            userName.setText("已锁定");
        } else {
            userName.setText(item.user.nick);
        }

        // INVISIBLE hides the user_level view but keeps its space; it appears only when the
        // poster's userId matches the topic author's.
        if (thread.user != null && item.user.userId == thread.user.userId) {
            userLevel.setVisibility(View.VISIBLE);
        } else {
            userLevel.setVisibility(View.INVISIBLE);
        }

        // Content goes through PhoneValidator.convert first, then through
        // ResponseParser.toSpannable, which also receives the topic, the target TextView and
        // itemWidth.
        String text = item.content;
        text = PhoneValidator.convert(text);
        CharSequence spanned = ResponseParser.toSpannable(activity, text, thread, content, itemWidth);

        // When the text ends with a blank-line pair, only the last pair is cut. "abc\n\n" becomes
        // "abc", and "abc\n\n\n" becomes "abc\n" because lastIndexOf finds the pair at index 4.
        boolean extraNewline = spanned.toString().endsWith("\n\n");
        if (extraNewline) {
            int index = spanned.toString().lastIndexOf("\n\n");
            if (index >= 0) spanned = spanned.subSequence(0, index);
        }

        content.setText(spanned);

        // LinkMovementMethod makes the link spans in the content respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Layout params are reset on every bind to full width and wrapped height, replacing any
        // set earlier on a recycled view.
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // This is the same URL rewrite as in ContentAdapter but with "small", so "x/12_big.jpg"
        // becomes "x/12_small". There is no tag check here, so each bind starts a load.
        String avatar = item.user.thumb;
        if (!TextUtils.isEmpty(avatar)) {
            avatar = avatar.substring(0, avatar.lastIndexOf("_") + 1);
            avatar = avatar + "small";
            imageLoader.displayImage(avatar, avatarImage, displayOptions);
        } else {
            avatarImage.setImageResource(R.drawable.default_user_avatar_middle);
        }
        // One author listener instance serves both the avatar and the name.
        AuthorClickListener listener1 = new AuthorClickListener(this, item);

        replyContainer.setOnClickListener(new ReplyClickListener(this, item, position));
        more.setOnClickListener(new PostActionClickListener(this, item, position));
        avatarImage.setOnClickListener(listener1);
        userName.setOnClickListener(listener1);

        // Clearing first is required because a recycled row still holds the previous post's
        // attachment views.
        articleContainer.removeAllViews();
        ArrayList<Attachment> attachments = item.articles;
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // Photos become plain ImageViews loading previewUrl; tapping one opens
                // ViewImageActivity with that same URL.
                if (attachment.isPhoto) {
                    ImageView preview = new ImageView(activity);
                    preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageLoader.displayImage(attachment.previewUrl, preview, displayOptions);
                    preview.setOnClickListener(new ImageClickListener(attachment.previewUrl));
                    articleContainer.addView(preview);
                } else {
                    // Non-photo attachments with an empty file type add nothing. A "pdf" type in
                    // any letter case gets the PDF icon, and anything else gets the generic one.
                    if (!TextUtils.isEmpty(attachment.fileType)) {
                        // Passing parent with attachToRoot false only gives the inflated row its
                        // layout params from parent; the row is added to articleContainer below.
                        LinearLayout attachmentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_post, parent, false);
                        ImageView image = attachmentView.findViewById(R.id.image_4);
                        TextView name = attachmentView.findViewById(R.id.name_2);
                        TextView size = attachmentView.findViewById(R.id.size);
                        name.setText(attachment.fileName);
                        size.setText(attachment.size);

                        if (attachment.fileType.equalsIgnoreCase("pdf")) {
                            image.setImageResource(R.drawable.ic_attachment_pdf);
                        } else {
                            image.setImageResource(R.drawable.ic_attachment_other);
                        }

                        attachmentView.setOnClickListener(new AttachmentClickListener(this, attachment, attachmentView));
                        articleContainer.addView(attachmentView);
                    }
                }
            }
        }
        // TextSizeUtil.getContentTextSize() is read on every bind, so recycled rows pick up its
        // current value.
        content.setTextSize(TextSizeUtil.getContentTextSize());
        return convertView;
    }

    /**
     * Uses the same cache and RGB_565 options as ContentAdapter; this must run before the first
     * getView.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();
    }

    /**
     * Only swaps the reference; nothing here notifies the ListView, so the caller has to trigger a
     * redraw.
     */
    public void setItems(ArrayList<Post> items) {
        this.items = items;
    }

    public void setThread(Topic thread) {
        this.thread = thread;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Opens ViewImageActivity for a photo attachment, passing the image URL in the extras under
     * the key "url".
     */
    private class ImageClickListener implements View.OnClickListener {

        private String url;

        ImageClickListener(String url) {
            this.url = url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Bundle
            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            // 跳转页面
            Intent intent = new Intent(activity, ViewImageActivity.class);
            // 传参数
            intent.putExtras(bundle);
            // 启动Activity
            activity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Field names differ from the views they hold: status is user_level, floor is user_position
     * and title is submit_date.
     */
    static class PostViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView status;
        private TextView floor;
        private TextView title;
        private TextView content;
        private LinearLayout attachmentContainer;
        private TextView likeCount;
        private LinearLayout replyContainer;
        private TextView linkView;
        private View quoteBox;
        private TextView quoteLabel;
        private TextView quoteText;
        private TextView quoteTime;
        private ImageView moreButton;
        private View divider;
    }
}
