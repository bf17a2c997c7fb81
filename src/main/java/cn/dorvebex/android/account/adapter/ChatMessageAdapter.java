/*
 * Builds chat rows for a ListView from a list of Message2 records. Messages whose status is "sent"
 * use a right-hand layout with the current user's stored avatar, and all others use a left-hand
 * layout with the sender's avatar. Each row shows the send date, the message text and an avatar
 * loaded through the ImageLoader given to setImageLoader. That loader must be set before any row
 * with an avatar URL is drawn.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.Message2;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Message2> items;
    /**
     * Both stay null until setImageLoader runs, and getView dereferences imageLoader whenever a
     * row has a non-empty avatar URL.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public ChatMessageAdapter(Context context, ArrayList<Message2> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    /**
     * Only swaps the reference and issues no notifyDataSetChanged, so the ListView picks up the
     * new list only when it is next told the data changed.
     */
    public void setItems(ArrayList<Message2> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        if (items == null) { return 0; }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Item lookup through the adapter always yields null, and row data is reachable only
        // through the list passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and every call inflates a new row, so a recycled sent row can
        // never be reused for a received one.
        Message2 info = items.get(position);
        String thumb;
        View itemView;
        // Only the exact status "sent" selects the right-hand layout; any other value, including a
        // different letter case, is treated as received.
        if (info.status.equals("sent")) {
            // sent
            itemView = inflater.inflate(R.layout.account_user_message_right_item, parent, false);
            // A missing preference yields an empty string, which falls through to the placeholder
            // branch below.
            thumb = PrefsHolder.userPrefs.getString("user_avatar", "");
        } else {
            // received
            itemView = inflater.inflate(R.layout.account_user_message_left_item, parent, false);
            // A received message without a sender gets a null thumb, which TextUtils.isEmpty also
            // treats as empty.
            if (info.sender != null) {
                thumb = info.sender.thumb;
            } else {
                thumb = null;
            }
        }

        ChatViewHolder holder = new ChatViewHolder();
        holder.avatarView = itemView.findViewById(R.id.avatar_view);
        // Despite its name, nameView is bound to the date_view id and shows the send date.
        holder.nameView = itemView.findViewById(R.id.date_view);
        holder.messageView = itemView.findViewById(R.id.content_view);

        holder.nameView.setText(info.dateSend);
        holder.messageView.setText(info.content);
        if (!TextUtils.isEmpty(thumb)) {
            // Keeps everything up to and including the last underscore and appends "small", so
            // "avatar_big" becomes "avatar_small". With no underscore, lastIndexOf gives -1 and
            // the whole URL becomes just "small".
            thumb = thumb.substring(0, thumb.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(thumb, holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.drawable.user_center_default_portrait_circular);
        }
        return itemView;
    }

    static class ChatViewHolder {
        private ImageView avatarView;
        private TextView nameView, messageView;
    }


    /**
     * Stores the loader and builds the avatar options: the default portrait shows while loading
     * and on failure, and images are cached in memory and on disk.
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
