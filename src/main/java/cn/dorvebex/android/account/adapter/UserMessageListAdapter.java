/*
 * Renders Notice items in a ListView, reusing rows through a tagged MessageViewHolder. Each row
 * shows the send date, parsed from a string with Integer.parseInt and formatted as yyyy-MM-dd by
 * DateUtil2, and the HTML content converted to styled text. It also shows an icon and label picked
 * by the adapter-wide type given to the constructor, so one adapter shows a single category. After
 * the HTML is set, link spans are swapped for non-underlined ones, and link text is coloured with
 * the primary_red resource.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.Notice;
import cn.dorvebex.android.common.util.DateUtil2;

import java.util.ArrayList;

public class UserMessageListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Notice> items;
    /**
     * Fixed at construction: 1, 2 and 3 select distinct icons and labels, and any other value
     * falls back to the official icon and label.
     */
    private int type;

    public UserMessageListAdapter(Context context, ArrayList<Notice> items, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.type = type;
    }

    public void setItems(ArrayList<Notice> items) {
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
        MessageViewHolder holder;
        // Rows are inflated only when convertView is null; otherwise the holder is read back from
        // the tag, so the tag must always be a MessageViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_message_item, parent, false);
            holder = new MessageViewHolder();
            holder.dateView = convertView.findViewById(R.id.date_view);
            holder.contentView = convertView.findViewById(R.id.content_view);
            holder.iconView = convertView.findViewById(R.id.icon_view);
            holder.typeView = convertView.findViewById(R.id.type_view);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        Notice info = items.get(position);
        String timestamp = info.dateSend;
        // Integer.parseInt throws NumberFormatException on a null, blank or non-numeric dateSend,
        // or on a value outside int range.
        holder.dateView.setText(DateUtil2.formatTimestamp(Integer.parseInt(timestamp), "yyyy-MM-dd"));
        // Html.fromHtml turns anchor tags into URLSpans. removeUnderlineFromLinks then rewrites
        // them, and it must run after this line because it reads the text already set on the view.
        holder.contentView.setText(Html.fromHtml(info.content));

        // 消息类型
        if (type == 1) {
            // 系统通知
            holder.iconView.setImageResource(R.drawable.ic_svg_account_message_system);
            holder.typeView.setText("系统通知");
        } else if (type == 2) {
            // 最新活动
            holder.iconView.setImageResource(R.drawable.ic_svg_account_message_activity);
            holder.typeView.setText("最新活动");
        } else if (type == 3) {
            // 用户互动
            holder.iconView.setImageResource(R.drawable.ic_svg_account_message_comment);
            holder.typeView.setText("互动");
        } else {
            // 其他类型
            holder.iconView.setImageResource(R.drawable.ic_svg_account_message_official);
            holder.typeView.setText("晨星健康");
        }
        // 去除a下面的下划线
        removeUnderlineFromLinks(holder.contentView);
        // 更改a内文本颜色
        holder.contentView.setLinkTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.primary_red, null));

        return convertView;
    }


    static class MessageViewHolder {
        private TextView dateView, contentView, typeView;
        private ImageView iconView;
    }

    private void removeUnderlineFromLinks(TextView textView) {
        // Copies the displayed text into a new SpannableString so its spans can be edited. The
        // copy is written back at the end.
        Spannable spantext = new SpannableString(textView.getText());
        URLSpan[] spans = spantext.getSpans(0, spantext.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = spantext.getSpanStart(span);
            int end = spantext.getSpanEnd(span);
            spantext.removeSpan(span);
            // The replacement keeps the original URL and the same start and end, so click handling
            // and link colouring still cover the same characters.
            spantext.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }

        // Setting the copy back replaces the underlined spans on screen; the edits exist only on
        // the copy until this call.
        textView.setText(spantext);
    }

    /**
     * 去除a下面的下划线
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after the base call, which applies the link colour and turns the underline on,
            // so the underline is switched off while the colour remains.
            ds.setUnderlineText(false);
        }
    }

}
