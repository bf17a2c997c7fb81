/*
 * Lists Conversation summaries in a ListView using the holder pattern: each row is inflated once,
 * and its child views are cached in a UserCardHolder stored as the view tag. A row shows the
 * peer's nickname and avatar, the latest content on one line, the active date, a formatted message
 * count and an unread badge. Avatars load through the ImageLoader supplied via setImageLoader. It
 * must be called before the first row is drawn, because every branch of getView uses it.
 * Conversations without a sender show a fixed label and an official icon.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.Conversation;
import cn.dorvebex.android.widget.CircleImageView;

import java.util.ArrayList;

public class UserCardAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Conversation> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public UserCardAdapter(Context context, ArrayList<Conversation> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public void setItems(ArrayList<Conversation> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) { return 0; }
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCardHolder holder;
        // Only a null convertView triggers inflation. Otherwise the holder is recovered from the
        // tag set here, so every row this adapter creates carries a UserCardHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_message_list_item, parent, false);
            holder = new UserCardHolder();
            holder.avatarView = convertView.findViewById(R.id.avatar_view);
            holder.nameView = convertView.findViewById(R.id.name_view);
            holder.titleView = convertView.findViewById(R.id.content_view);
            holder.subtitleView = convertView.findViewById(R.id.date_active_view);
            holder.countView = convertView.findViewById(R.id.count_view);
            holder.badgeView = convertView.findViewById(R.id.unread_count_view);
            convertView.setTag(holder);
        } else {
            holder = (UserCardHolder) convertView.getTag();
        }
        Conversation info = items.get(position);
        // Newlines are removed rather than replaced with spaces, so "hi\nthere" shows as
        // "hithere".
        holder.titleView.setText(info.content.replaceAll("\n", ""));
        holder.subtitleView.setText(info.dateActive);
        // The message_details string resource is used as a format pattern, with msgCnt as its
        // single argument.
        holder.countView.setText(String.format(context.getResources().getString(R.string.message_details), info.msgCnt));
        // 未读消息数
        if (info.newMsgCnt > 0) {
            // The badge shows the count only when it is positive; zero or negative counts hide it.
            holder.badgeView.setText(String.valueOf(info.newMsgCnt));
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout. Setting it on every bind is needed
            // because a recycled row may still show a previous badge.
            holder.badgeView.setVisibility(View.INVISIBLE);
        }

        if (info.sender != null) {
            // 对方信息
            holder.nameView.setText(info.sender.nick);
            String thumb = info.sender.thumb;
            if (!TextUtils.isEmpty(thumb)) {
                // This adapter uses the middle variant, so "p_large" becomes "p_middle". A URL
                // with no underscore becomes just "middle".
                thumb = thumb.substring(0, thumb.lastIndexOf("_") + 1) + "middle";
                imageLoader.displayImage(thumb, holder.avatarView, displayOptions);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.svg_account_message_official, holder.avatarView);
            }
        } else {
            // A conversation with no sender gets a fixed label and the same official icon.
            holder.nameView.setText("已锁定");
            imageLoader.displayImage("drawable://" + R.drawable.svg_account_message_official, holder.avatarView);
        }
        return convertView;
    }


    static class UserCardHolder {
        private CircleImageView avatarView;
        private TextView nameView, titleView, subtitleView, countView, badgeView;
    }

    /**
     * Stores the loader and builds avatar options with the default portrait for loading and
     * failure, cached in memory and on disk.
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
