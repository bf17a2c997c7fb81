/*
 * ListView adapter that binds each MessageData into a row showing account name, subtitle,
 * description and a content line prefixed by optional icons. Each row also shows avatar and image
 * loaded through Universal Image Loader, a new/unread badge and a like counter. Views are cached
 * in a MrListViewHolder stored as the row's tag. Listeners are rebuilt on every bind: the row and
 * the avatar open the account home, and the like counter starts an ActionTask whose
 * LikeSuccessListener updates the same item. setImageLoader must be called before the first
 * getView, because binding uses the loader and its options.
 */
package cn.dorvebex.android.message.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.widget.CircleImageView;

import java.util.ArrayList;

public class MrListAdapter extends BaseAdapter {
    /**
     * Package-visible so the click and success listeners in this package can start activities and
     * read resources through it.
     */
    Activity activity;
    /**
     * May be null, which getCount treats as an empty list.
     */
    private ArrayList<cn.dorvebex.android.mr.model.MessageData> items;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    private LayoutInflater inflater;
    private String keyword;

    public MrListAdapter(Activity activity, ArrayList<cn.dorvebex.android.mr.model.MessageData> items, int itemResID, String keyword) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.items = items;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MrListViewHolder vh;
        // Inflation and view lookups happen only for new rows; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mr_list, parent, false);
            vh = new MrListViewHolder();
            vh.container = convertView.findViewById(R.id.mr_list_item_ll);
            vh.avatarView = convertView.findViewById(R.id.avatar);
            vh.badgeView = convertView.findViewById(R.id.type);
            vh.titleView = convertView.findViewById(R.id.mr_list_item_title);
            vh.subtitleView = convertView.findViewById(R.id.mr_list_item_subtitle);
            vh.summaryView = convertView.findViewById(R.id.mr_list_item_summary);
            vh.iconView = convertView.findViewById(R.id.image);
            vh.contentView = convertView.findViewById(R.id.mr_list_item_content);
            vh.likeCountView = convertView.findViewById(R.id.like_count_view);
            convertView.setTag(vh);
        } else {
            vh = (MrListViewHolder) convertView.getTag();
        }

        // item.account, its name and description, and item.content are dereferenced without
        // checks, so they must be non-null.
        final cn.dorvebex.android.mr.model.MessageData item = items.get(position);
        vh.titleView.setText(item.account.name);
        vh.subtitleView.setText(item.subtitle);
        // Strip <sup>/<sub> markup before showing the text
        String summary = item.account.description.replaceAll("<sup>", "")
                .replaceAll("</sup>", "").replaceAll("<sub>", "")
                .replaceAll("</sub>", "");
        vh.summaryView.setText(summary);

        // The same tag stripping is applied to the content, which forms the tail of the content
        // line.
        String frequency = item.content.replaceAll("<sup>", "")
                .replaceAll("</sup>", "").replaceAll("<sub>", "")
                .replaceAll("</sub>", "");
        // Worked case with plusCount 5, status 0, badgeFlag 1 and content "abc": the builder
        // becomes " +5/  abc". The level icon sits on index 0, color and size cover indices 0 to
        // 3, and the draw icon sits on index 4.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (item.plusCount > 0 && item.status == 0) {
            // Level icon followed by a highlighted "+N"
            cn.dorvebex.android.mr.widget.DrawableResSpan drawableResSpan;
            // Level 1 uses the maili icon; any other level uses the score icon.
            if (item.level == 1) {
                drawableResSpan = new cn.dorvebex.android.mr.widget.DrawableResSpan(activity, R.drawable.mr_icon_maili);
            } else {
                drawableResSpan = new cn.dorvebex.android.mr.widget.DrawableResSpan(activity, R.drawable.mr_icon_score);
            }
            builder.append(" ");
            int length1 = builder.length();
            // Attaches the icon span to the single space just appended, which acts as its
            // placeholder character.
            builder.setSpan(drawableResSpan, length1 - 1, length1, 0);
            String focusStr = "+" + item.plusCount;
            SpannableString focusSp = new SpannableString(focusStr);
            builder.append(focusSp);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.mr_list_adapter_color));
            // Subtracting focusStr.length() plus one reaches back over the icon's space. For "
            // +5", the color and size spans cover offsets 0 to 3.
            builder.setSpan(colorSpan, builder.length()
                    - focusStr.length() - 1, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The 13dp size is converted to pixels through NetworkUtil.dip2px.
            AbsoluteSizeSpan sss = new AbsoluteSizeSpan(NetworkUtil.dip2px(activity, 13.0f));
            builder.setSpan(sss, builder.length() - focusStr.length() - 1,
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // The slash separates the "+N" group from the draw icon only when both are present.
        if (item.plusCount > 0 && item.status == 0
                && item.badgeFlag == 1) {
            builder.append("/");
        }
        if (item.badgeFlag == 1) {
            cn.dorvebex.android.mr.widget.DrawableResSpan drawableResSpanPub = new cn.dorvebex.android.mr.widget.DrawableResSpan(activity, R.drawable.mr_icon_draw);
            builder.append(" ");
            int length2 = builder.length();
            builder.setSpan(drawableResSpanPub, length2 - 1, length2, 0);
        }

        // One space separates any prefix from the content; with no prefix, the content starts the
        // line.
        if ((item.plusCount > 0 && item.status == 0)
                || item.badgeFlag == 1) {
            builder.append(" ");
        }
        builder.append(frequency);
        vh.contentView.setText(builder);


        String avatarUrl = item.account.avatar;
        // An empty URI cancels any pending load and shows the empty-URI placeholder.
        imageLoader.displayImage(avatarUrl, vh.avatarView, avatarOptions);

        // typeFlag 1 takes priority over status 0 when both hold, so the new flag wins.
        if (item.typeFlag == 1) {
            vh.badgeView.setImageResource(R.drawable.mr_new_flag);
        } else if (item.status == 0) {
            vh.badgeView.setImageResource(R.drawable.mr_unread_flag);
        }

        // INVISIBLE keeps the badge's space in the layout. A recycled row may keep an earlier
        // image, but the image is hidden.
        if (item.typeFlag == 1 || item.status == 0) {
            vh.badgeView.setVisibility(View.VISIBLE);
        } else {
            vh.badgeView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(item.imageUrl)) {
            imageLoader.displayImage(item.imageUrl, vh.iconView, imageOptions);
            vh.iconView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image keeps a recycled row from showing the previous item's picture;
            // GONE also removes its space.
            vh.iconView.setImageResource(0);
            vh.iconView.setVisibility(View.GONE);
        }

        // New listener objects on every bind keep a recycled row pointing at its current item.
        vh.container.setOnClickListener(new MrAccountClickListener(this, item));
        vh.avatarView.setOnClickListener(new MrAccountAvatarClickListener(this, item));

        vh.likeCountView.setText(String.valueOf(item.likeCount));
        // Liked rows are disabled so they cannot be liked again; the else branch re-enables
        // recycled rows.
        if (item.liked == 1) {
            vh.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mr_ic_support_s, 0, 0, 0);
            vh.likeCountView.setTextColor(activity.getResources().getColor(R.color.like_success_listener_color));
            vh.likeCountView.setEnabled(false);
        } else {
            vh.likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mr_ic_support_n, 0, 0, 0);
            vh.likeCountView.setTextColor(activity.getResources().getColor(R.color.topic_like_callback_color));
            vh.likeCountView.setEnabled(true);
        }
        TextView countView = vh.likeCountView;
        // The success listener and the click listener share the same item and count view, so a
        // successful like updates this row directly.
        cn.dorvebex.android.async.TaskSuccessListener l = new LikeSuccessListener(this, item, countView);
        vh.likeCountView.setOnClickListener(new LikeClickListener(this, item, countView, l));
        return convertView;
    }

    /**
     * Builds two option sets, one for avatars and one for images. Each shows its placeholder both
     * while loading and for an empty URI, and caches in memory and on disk.
     */
    public void setImageLoader(com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_user_avatar_small)
                .showImageForEmptyUri(R.drawable.default_user_avatar_small)
                .cacheInMemory(true).cacheOnDisk(true);
        avatarOptions = builder.build();
        builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.app_default_thumb_480)
                .showImageForEmptyUri(R.drawable.app_default_thumb_480)
                .cacheInMemory(true).cacheOnDisk(true);
        imageOptions = builder.build();
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(ArrayList<cn.dorvebex.android.mr.model.MessageData> items) {
        this.items = items;
    }

    /**
     * Fields are filled once when a row is inflated and reused on every later bind of that row.
     */
    static class MrListViewHolder {
        private LinearLayout container;
        private ImageView badgeView;
        private CircleImageView avatarView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView summaryView;
        private ImageView iconView;
        private TextView contentView;
        private TextView likeCountView;
    }
}
