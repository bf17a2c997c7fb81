/*
 * Backs a chat list of QaInfo entries, drawing each one as a right-hand row when its sender id
 * equals the logged-in user id given to the constructor and as a left-hand row otherwise. getView
 * reads the list set through the constructor or setMessages. Avatars load through the ImageLoader
 * and options stored by setImageLoader, so that setter must run before any row with a non-empty
 * avatar URL is drawn. Left-hand avatars get a click listener built from this adapter, and
 * right-hand ones have it cleared.
 */
package cn.dorvebex.android.message.adapter;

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
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.QaInfo;
import cn.dorvebex.android.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 消息会话adapter
 */
public class MessageChatAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<QaInfo> messages;
    // 当前登录用户id
    private long currentUserId;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    DoctorInfo doctorInfo;

    public MessageChatAdapter(Context context, ArrayList<QaInfo> messages, long id) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.messages = messages;
        this.currentUserId = id;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (messages == null) {
            return 0;
        } else {
            return messages.size();
        }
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
        // Each call inflates a fresh row from the layout that matches the sender, so a row laid
        // out for one side is never reused for the other.
        QaInfo qaInfo = messages.get(position);
        View view;
        String imageUrl = null;
        if (qaInfo.dorvebexUser.userId == currentUserId) {
            view = inflater.inflate(R.layout.item_message_chat_r, parent, false);
            // The user's own avatar comes from user preferences; a missing key yields an empty
            // string, which skips image loading below.
            imageUrl = PrefsHolder.userPrefs.getString("user_avatar", "");
        } else {
            view = inflater.inflate(R.layout.item_message_chat_l, parent, false);
            if (qaInfo.dorvebexUser != null) {
                imageUrl = qaInfo.dorvebexUser.thumb;
            }
        }
        ViewHolder holder = new ViewHolder();
        holder.avatar = view.findViewById(R.id.img_icon);
        holder.nameText = view.findViewById(R.id.text_name);
        holder.contentText = view.findViewById(R.id.text_content);
        holder.flagView = view.findViewById(R.id.photo_flag);
        // The name field shows the creation time of the message, not a name.
        holder.nameText.setText(qaInfo.createdAt);
        // Line breaks arrive as the tag <br/>; for example "hi<br/>there" is shown on two lines.
        holder.contentText.setText(qaInfo.qaContent.replaceAll("<br/>", "\n"));
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, holder.avatar, displayOptions);
        }
        // Only attachId 1 shows the flag; for every other value GONE hides it and frees its space.
        if (qaInfo.attachId == 1) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
        // The user's own avatars have no click action; others get an AccountClickListener that
        // receives this adapter.
        if (qaInfo.dorvebexUser.userId == currentUserId) {
            holder.avatar.setOnClickListener(null);
        } else {
            holder.avatar.setOnClickListener(new AccountClickListener(this));
        }
        return view;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // Both the loading placeholder and the failure image are default_logo, and loaded avatars
        // are cached in memory and on disk.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnFail(R.drawable.default_logo);
        displayOptionsBuilder.showImageOnLoading(R.drawable.default_logo);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptions = displayOptionsBuilder.build();
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the rows
     * to redraw.
     */
    public void setMessages(ArrayList<QaInfo> messages) {
        this.messages = messages;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    static class ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView contentText;
        private TextView flagView;
    }
}
