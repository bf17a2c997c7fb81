/*
 * Builds and fills one message row of the section list. SectionAdapter creates it for view type 1,
 * and the constructor inflates the row once. onHolderCreated wires the row click and long click.
 * bindPosition reads the SectionItem at the given position from the adapter and writes its date,
 * content, avatar and like state into the cached views, giving the like button new listeners on
 * every bind, tied to that bind's message.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.recyclerview.holder.HolderProvider;
import cn.dorvebex.android.recyclerview.holder.header.PositionViewHolder;

public class MessageItemHolder implements HolderProvider<PositionViewHolder> {
    Context context;
    /**
     * Shared with the click listeners, which ask it for the row's data position at the moment of
     * the click.
     */
    PositionViewHolder holderView;
    SectionAdapter adapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public MessageItemHolder(Context context, SectionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.imageLoader = ImageLoader.getInstance();
        // Rows show a placeholder image while loading and keep loaded avatars in memory and on
        // disk, so scrolling back reuses them.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.mr_account_bg);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();

        // get holderView
        View itemView = LayoutInflater.from(context).inflate(R.layout.msg_data_item, null);
        // set matching width itemView
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Because the row was inflated without a parent, the explicit match-width params set above
        // are what keep it at full list width.
        holderView = new PositionViewHolder(itemView);
    }

    @Override
    public void onHolderCreated() {
        // The listeners look up the position when clicked rather than capturing it, so they stay
        // correct after the holder is rebound to another row.
        View itemView = holderView.findCachedView(R.id.item_msg_layout);
        itemView.setOnClickListener(new ItemClickListener(this));
        itemView.setOnLongClickListener(new ItemLongClickListener(this));
    }

    @Override
    public PositionViewHolder getHolder() {
        return holderView;
    }

    @Override
    public void bindPosition(int position) {
        SectionAdapter.SectionItem item = adapter.getItems().get(position);
        MessageData message = item.message;
        TextView thumbView = holderView.getView(R.id.thumb_view, TextView.class);
        TextView dateView = holderView.getView(R.id.msg_date_view, TextView.class);
        TextView contentView = holderView.getView(R.id.msg_content_view, TextView.class);
        ImageView logo = holderView.getView(R.id.msg_img, ImageView.class);
        // Only a date of exactly 10 characters is shown. Any other length clears the date view.
        if (message.date.length() == 10) {
            dateView.setText(message.date);
        } else {
            dateView.setText("");
        }
        // Content is first rewritten by MessageParser.formatHtml and then parsed as HTML, so tags
        // in it render as styling rather than as text.
        contentView.setText(Html.fromHtml(MessageParser.formatHtml(message.content)));
        // An empty or null avatar URL hides the image with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(message.avatarUrl)) {
            this.imageLoader.displayImage(message.avatarUrl, logo, this.displayOptions);
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }
        LikeSuccessListener2 likeSuccessListener = new LikeSuccessListener2(this, message, thumbView);
        thumbView.setText(String.valueOf(message.likeCount));
        // Only liked == 1 counts as liked. The thumb view is then disabled, so the click listener
        // set below receives no clicks and this row cannot start a second like for the message.
        if (message.liked == 1) {
            thumbView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mr_thumbup_active, 0, 0, 0);
            thumbView.setTextColor(context.getResources().getColor(R.color.dorvebex_red));
            thumbView.setEnabled(false);
        } else {
            thumbView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mr_thumbup, 0, 0, 0);
            thumbView.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            thumbView.setEnabled(true);
        }
        thumbView.setOnClickListener(new LikeClickListener2(this, message, thumbView, likeSuccessListener));
    }
}
