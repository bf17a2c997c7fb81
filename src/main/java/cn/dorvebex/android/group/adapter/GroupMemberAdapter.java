/*
 * Feeds a ListView with Topic rows from members and, whenever topics is non-empty, one extra row
 * that holds a strip of UserInfo entries with follow buttons. getCount, getItemViewType and
 * getView share one position mapping, so member rows after the strip are read at position minus
 * one. Taps are passed out through small listener classes that hold this adapter and read its
 * context, actionListener and itemClickListener. setImageLoader must run before the first getView,
 * since rows load avatars and pictures through it.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.widget.AlignTextView;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.widget.CircleImageView;

import com.huawei.updatesdk.R;

import org.jsoup.parser.Parser;

import java.util.ArrayList;

/**
 * ListView adapter for Topic rows taken from members. When topics is non-empty, one extra row at
 * position 2 (or right after the last member when there are fewer than two) holds a strip of
 * UserInfo entries with follow buttons.
 */
public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Topic entries for the ordinary rows; may be null, which getCount treats as zero rows.
     */
    private ArrayList<Topic> members;
    /**
     * UserInfo entries for the strip row; null or empty means no strip row and no shift of member
     * positions.
     */
    private ArrayList<UserInfo> topics;

    /**
     * Package-visible so the click listener classes can start activities from it.
     */
    Context context;
    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    /**
     * Read directly by ActionClickListener; set through setActionListener.
     */
    OnActionClickListener actionListener;

    public interface OnActionClickListener {
        void onAction(TextView textView, int position);
    }

    /**
     * Read directly by ItemClickListener2; set through setItemClickListener.
     */
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public GroupMemberAdapter(Context context, ArrayList<Topic> members) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.members = members;
    }

    @Override
    public int getCount() {
        // Adds one row for the strip: 5 members and 3 strip users give 6 rows, while 0 members and
        // 3 strip users give 1 row, the strip alone.
        int count = (members == null ? 0 : members.size());
        if (topics != null && topics.size() > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row, 0 for a post and 1 for the strip, so the ListView only hands back a
        // recycled view of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 (or the member count, if smaller) is the strip, and only while topics is
        // non-empty.
        int stripPosition = Math.min(2, members == null ? 0 : members.size());
        // Example: with 5 members and a non-empty strip, position 2 is type 1; with 1 member,
        // position 1 is the strip.
        return (topics != null && topics.size() > 0 && position == stripPosition) ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position inside getView, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前item对象的类型
        int type = getItemViewType(position);
        MemberViewHolder holder;
        switch (type) {
            case 0:
                // A recycled post view carries its MemberViewHolder as its tag; without one a new
                // row is inflated and its views are looked up once.
                if (convertView != null) {
                    holder = (MemberViewHolder) convertView.getTag();
                }else {
                    holder = null;
                }

                if (null == holder) {
                    convertView = this.inflater.inflate(R.layout.list_group_discussion_item, parent, false);
                    holder = new MemberViewHolder();
                    holder.avatar = convertView.findViewById(R.id.avatar_2);

                    holder.title = convertView.findViewById(R.id.textView_title);
                    holder.author = convertView.findViewById(R.id.author_2);
                    holder.subject = convertView.findViewById(R.id.textView_subject);
                    holder.addedDate = convertView.findViewById(R.id.textView_added_date);
                    holder.supportCount = convertView.findViewById(R.id.textView_support_count);
                    holder.againstCount = convertView.findViewById(R.id.textView_against_count);
                    holder.viewCount = convertView.findViewById(R.id.view_count_2);
                    holder.content = (AlignTextView) convertView.findViewById(R.id.textView_comment);
                    holder.image = convertView.findViewById(R.id.imageView_discuss);
                    holder.divider = convertView.findViewById(R.id.divider);

                    convertView.setTag(holder);
                }
                // Reset on every bind, because a recycled view may come from position 1, where the
                // divider is hidden.
                holder.divider.setVisibility(View.VISIBLE);
                Topic item;
                // Without a strip, position maps straight to members. With the strip at 2,
                // positions 0 and 1 read members 0 and 1, and positions 3, 4 and on read members
                // 2, 3 and on; the strip position itself never reaches this case.
                if (this.topics == null || this.topics.size() == 0) {
                    item = this.members.get(position);
                } else {
                    if (position < 2) {
                        //关注栏之前的项
                        if (this.members.size() > position) {
                            item = this.members.get(position);
                        } else {
                            item = this.members.get(position - 1);
                        }
                        // Position 1 sits just above the strip, so its divider is hidden.
                        if (position == 1) {
                            holder.divider.setVisibility(View.GONE);
                        }
                    } else {
                        //去除掉关注后第一项
                        item = members.get(position - 1);
                    }
                }

                if (!TextUtils.isEmpty(item.title)) {
                    String content = item.title;

                    // Badges are appended after the title as one-space spans drawn by
                    // CenteredImageSpan, the star badge first and then the top badge.
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);

                    if ("Y".equals(item.isStar)) {
                        // 插入精华图标
                        Drawable essenceD = ContextCompat.getDrawable(this.context, R.drawable.icon_essence);
                        // Bounds must be set before the span measures it, because getSize returns
                        // the right bound as the width, which is zero on a drawable with no
                        // bounds.
                        essenceD.setBounds(0, 0, essenceD.getIntrinsicWidth(), essenceD.getIntrinsicHeight());
                        CenteredImageSpan essenceSpan = new CenteredImageSpan(essenceD);
                        SpannableString firstSpannable = new SpannableString(" ");
                        firstSpannable.setSpan(essenceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(firstSpannable);
                    }

                    if ("Y".equals(item.isTop)) {
                        // 插入置顶图标.
                        Drawable topD = ContextCompat.getDrawable(this.context, R.drawable.icon_top);
                        topD.setBounds(0, 0, topD.getIntrinsicWidth(), topD.getIntrinsicHeight());
                        CenteredImageSpan topSpan = new CenteredImageSpan(topD);
                        SpannableString secondSpan = new SpannableString(" ");
                        secondSpan.setSpan(topSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(secondSpan);
                    }

                    holder.title.setText(builder);
                } else {
                    holder.title.setText("");
                }

                if (TextUtils.isEmpty(item.summary)) {
                    holder.content.setVisibility(View.GONE);
                } else {
                    //内容
                    holder.content.setText(Parser.unescapeEntities(item.summary, false));
                    holder.content.setVisibility(View.VISIBLE);
                    // Asks the AlignTextView to measure and lay out again for the new text.
                    holder.content.requestLayout();
                }

                // A status of 1 switches both title and summary to an alternate pair of colors;
                // any other value uses the default pair.
                if (item.status == 1) {
                    holder.title.setTextColor(ContextCompat.getColor(this.context, R.color.text_7));
                    holder.content.setTextColor(ContextCompat.getColor(this.context, R.color.text_3));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(this.context, R.color.text_1));
                    holder.content.setTextColor(ContextCompat.getColor(this.context, R.color.text_5));
                }

                //作者
                if (item.user.userId == 0L) {
                    holder.author.setText("已锁定");
                } else {
                    holder.author.setText(item.user.nick);
                }

                //头像
                String thumbUrl = item.user.thumb;
                if (!TextUtils.isEmpty(thumbUrl)) {
                    // Keeps everything up to the last underscore and appends middle: "a/b_big.jpg"
                    // becomes "a/b_middle". Without an underscore the whole URL becomes "middle".
                    thumbUrl = thumbUrl.substring(0, thumbUrl.lastIndexOf("_") + 1) + "middle";
                    // The view tag holds the URL last requested, so rebinding the same post skips
                    // a reload; for a new URL the placeholder is shown first, so a recycled view
                    // does not keep the previous picture while loading.
                    if (!thumbUrl.equals((String) holder.avatar.getTag())) {
                        holder.avatar.setImageResource(R.drawable.default_avatar_middle_gray);
                        imageLoader.displayImage(thumbUrl, holder.avatar, imageOptions);
                        holder.avatar.setTag(thumbUrl);
                    }
                } else {
                    // Loads the placeholder through the image loader's drawable scheme and clears
                    // the tag, so the next real URL always triggers a load.
                    imageLoader.displayImage("drawable://" + R.drawable.default_avatar_middle_gray, holder.avatar);
                    holder.avatar.setTag(null);
                }

                //话题
                if (item.group != null) {
                    holder.subject.setText("[" + item.group.name + "]");
                } else {
                    holder.subject.setText("");
                }

                //话题点击监听器
                holder.subject.setOnClickListener(new GroupTopicClickListener(this, item) );

                //添加时间
                holder.addedDate.setText(item.dateActive);

                //点赞次数
                holder.supportCount.setText(String.valueOf(item.goodNumber));

                //反对次数
                holder.againstCount.setText(String.valueOf(item.replyCount));
                //浏览次数
                holder.viewCount.setText(String.valueOf(item.viewCount));

                //帖子图片
                if (item.images != null && item.images.size() > 0) {
                    // Same tag check as the avatar, keyed on the first image URL; only the first
                    // image is shown.
                    String id = (String) holder.image.getTag();
                    if (!item.images.get(0).url.equals(id)) {
                        holder.image.setImageResource(R.drawable.default_image_400);
                        imageLoader.displayImage(item.images.get(0).url, holder.image, imageOptions);
                        holder.image.setTag(item.images.get(0).url);
                    }
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                //为item设置点击监听器
                UserClickListener2 UserClickListener2;
                // Author name and avatar share one listener bound to this row's item.
                UserClickListener2 = new UserClickListener2(this, item);
                holder.author.setOnClickListener(UserClickListener2);
                holder.avatar.setOnClickListener(UserClickListener2);
                break;
            case 1:
                // The strip row is inflated anew on each call, so its container starts empty
                // before the loop adds one row per strip user.
                convertView = this.inflater.inflate(R.layout.list_topic_item, parent, false);
                LinearLayout scrollLayout = convertView.findViewById(R.id.container);
                for (int i = 0; i < this.topics.size(); i++) {
                    UserInfo userInfo = this.topics.get(i);
                    // Inflated without a parent, so the row root's layout attributes from XML are
                    // dropped and addView gives it default layout params.
                    LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(this.context)
                            .inflate(R.layout.list_topic_row, null);
                    LinearLayout itemLayout = rowLayout.findViewById(R.id.login_prompt);
                    TextView preferenceName = rowLayout.findViewById(R.id.textView_nickname);
                    ImageView preferenceImage = rowLayout.findViewById(R.id.imageView_avatar);
                    TextView preferenceSubscribe = rowLayout.findViewById(R.id.textView_subscribe);
                    TextView preferenceSubscribeCount = rowLayout.findViewById(R.id.textview_subscribe_count);

                    preferenceName.setText(userInfo.nick);

                    //关注人数
                    preferenceSubscribeCount.setText(String.valueOf(userInfo.followerCount));

                    //会员头像设置
                    thumbUrl = userInfo.thumb;
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        // Same URL rewrite as the post avatar but with the small size, and with no
                        // tag check or display options.
                        thumbUrl = thumbUrl.substring(0, thumbUrl.lastIndexOf("_") + 1) + "small";
                        imageLoader.displayImage(thumbUrl, preferenceImage);
                    } else {
                        preferenceImage.setImageResource(R.drawable.default_avatar_small_gray);
                    }

                    //关注及关注点击监听器
                    preferenceSubscribe.setOnClickListener(new ActionClickListener(this, preferenceSubscribe, i) );
                    // followed picks the label and the selected state together.
                    if (userInfo.followed) {
                        preferenceSubscribe.setText(this.context.getText(R.string.str_hospital_info_followed));
                        preferenceSubscribe.setSelected(true);
                    } else {
                        preferenceSubscribe.setText(this.context.getText(R.string.str_hospital_info_follow));
                        preferenceSubscribe.setSelected(false);
                    }

                    //用户点击监听器
                    itemLayout.setOnClickListener(new ItemClickListener2(this, i));
                    scrollLayout.addView(rowLayout);
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * 展示图片的配置
     */
    public void setImageLoader(ImageLoader loader) {
        // Images are cached in memory and on disk; RGB_565 uses two bytes per pixel instead of
        // four, halving bitmap memory but dropping alpha.
        this.imageLoader = loader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        this.imageOptions = builder.build();
    }

    public void setTopics(ArrayList<UserInfo> topics) {
        // Replacing either list does not refresh the ListView; the caller must call
        // notifyDataSetChanged, and a non-empty topics shifts every member row after position 1
        // down by one.
        this.topics = topics;
    }

    public void setMembers(ArrayList<Topic> topics) {
        this.members = topics;
    }

    //关注回调
    public void setActionListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    //item 点击监听器
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Image span that centers its drawable vertically in the line instead of resting it on the
     * baseline.
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // Saving and restoring around the translate keeps later drawing on this canvas at the
            // original origin.
            canvas.save();
            int transY;
            int H = bottom - top;
            // 位移的Y坐标正好是，包含Header空间在内的上下居中（单行text）
            transY = (H - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        // 调整字体度量，使图标相对文字垂直居中
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                // 获取文本高度
                int fontHeight = pfm.bottom - pfm.top;
                int halfDrHeight = (rect.bottom - rect.top) / 2;
                int quarterFontHeight = fontHeight / 4;
                int offY = halfDrHeight - quarterFontHeight;

                fm.top = fm.ascent = -(halfDrHeight + quarterFontHeight);
                fm.bottom = offY;
                fm.descent = offY;
            }
            // The span's width is the drawable's right bound, which equals its intrinsic width for
            // the spans built here with bounds starting at 0.
            return rect.right;
        }
    }

    /**
     * Views found once per inflated post row and stored as that row's tag.
     */
    static class MemberViewHolder {
        private CircleImageView avatar;
        private TextView title;
        private TextView author;
        private TextView subject;
        private TextView addedDate;
        private TextView againstCount;
        private TextView supportCount;
        private TextView viewCount;
        private AlignTextView content;
        private ImageView image;
        private View divider;
    }
}
