package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.mr.model.ChatSession;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.widget.CircleImageView;

import java.util.ArrayList;

/*
 * 医生列表适配器
 */
public class MrListAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<ChatSession> items;
	private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * setImageLoader must be called before a row with a doctor name and avatar URL is bound.
     */
    public MrListAdapter2(Context context, ArrayList<ChatSession> items){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	public void setItems(ArrayList<ChatSession> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId carry no data; read rows from items instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MrListViewHolder holder = null;
        // A recycled view is reused only if it carries a holder tag. Otherwise a new row is
        // inflated.
        if (convertView != null) {
            holder = (MrListViewHolder) convertView.getTag();
        }
        if (holder == null) {
            convertView = this.inflater.inflate(R.layout.mr_list_item, parent, false);
            holder = new MrListViewHolder();

            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nameView = convertView.findViewById(R.id.mr_name_view);
            holder.contentView = convertView.findViewById(R.id.content_view);
            holder.titleView = convertView.findViewById(R.id.title_view);
            holder.dateView = convertView.findViewById(R.id.date_view);
            holder.badgeView = convertView.findViewById(R.id.unread_badge_view);
            holder.badgeLayout = convertView.findViewById(R.id.unread_badge_layout);

            convertView.setTag(holder);
        }
        ChatSession item = items.get(position);
        // lastMessageContent must be non-null. Newlines are removed, so "a\nb" shows as "ab".
        holder.titleView.setText(item.lastMessageContent.replaceAll("\n", ""));
        holder.dateView.setText(item.sendDate);
        // The unread badge is hidden for zero or negative counts.
        if (item.oneSessionUnread > 0) {
            holder.badgeView.setText(String.valueOf(item.oneSessionUnread));
            holder.badgeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.badgeLayout.setVisibility(View.GONE);
        }
        // item.doctor must be non-null. Name, content and avatar are only set when managerName is
        // present.
        if (item.doctor.managerName != null) {
            holder.nameView.setText(item.doctor.managerName);
            // Sup/sub tags left after formatHtml are stripped because the text is set as plain
            // text.
            String content = MessageParser.formatHtml(item.doctor.nameCn);
            content = content.replaceAll("<sup>", "").replaceAll("</sup>", "").replaceAll("<sub>", "").replaceAll("</sub>", "");
            holder.contentView.setText(content);

            //加载图片
            String avatarUrl = item.doctor.emrAvatar;
            if (!TextUtils.isEmpty(avatarUrl)) {
                this.imageLoader.displayImage(avatarUrl, holder.avatar, this.displayOptions);
            }
        }
        return convertView;
	}

    static class MrListViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private TextView titleView;
        private TextView dateView;
        private TextView badgeView;
        private FrameLayout badgeLayout;
    }

    /**
     * Builds the display options used for every avatar load in getView, with
     * class_list_default_logo passed to the builder.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.class_list_default_logo);
        builder.showImageOnLoading(R.drawable.class_list_default_logo);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }
}
