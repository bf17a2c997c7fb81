/*
 * Binds CollectedQa items to rows of a single layout that holds two sections and picks one by the
 * source string. With "reply", it shows the publish time, a comment or reply action label, the
 * content, and the user's own answer as HTML. Any other source shows the question's title,
 * content, circle name and counts, followed by the publish time for "qa" or the collect time for
 * anything else. setSource must be called before the first row is bound, because getView calls
 * equals on source.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.qa.model.CollectedQa;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, and getCount then reports zero rows.
     */
    private ArrayList<CollectedQa> items;
    private String source;

    public MessageListAdapter(Context context, ArrayList<CollectedQa> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = list;
    }


    /**
     * A single holder covers both sections, since every row inflates the same layout.
     */
    static class MessageViewHolder {
        private TextView subtitleText;
        private TextView dateText;
        private TextView viewCountText;
        private TextView replyCountText;
        private TextView favoriteCountText;
        private TextView statusText;
        private LinearLayout replyContainer;
        private TextView replyUserText;
        private LinearLayout container;
        private TextView replyActionText;
        private TextView replyContentText;
        private TextView replyQuoteText;
        private TextView titleText;
    }

    public void setItems(ArrayList<CollectedQa> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListAdapter.MessageViewHolder v = null;
        // A recycled view is assumed to carry a MessageViewHolder in its tag, which holds while
        // only this adapter supplies the views.
        if(null == convertView){
            v = new MessageListAdapter.MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_message_reply, parent, false);
            v.container = convertView.findViewById(R.id.layout_content);
            v.titleText = convertView.findViewById(R.id.txt_msg_title);
            v.subtitleText = convertView.findViewById(R.id.txt_msg_subtitle);
            v.dateText = convertView.findViewById(R.id.summary);
            v.viewCountText = convertView.findViewById(R.id.txt_view_count);
            v.replyCountText = convertView.findViewById(R.id.txt_reply_count);
            v.favoriteCountText = convertView.findViewById(R.id.txt_favorite_count);
            v.statusText = convertView.findViewById(R.id.txt_msg_status);
            v.replyContainer = convertView.findViewById(R.id.layout_reply);
            v.replyUserText = convertView.findViewById(R.id.txt_msg_author);
            v.replyActionText = convertView.findViewById(R.id.action);
            v.replyContentText = convertView.findViewById(R.id.content);
            v.replyQuoteText = convertView.findViewById(R.id.message);
            convertView.setTag(v);
        } else {
            v = (MessageViewHolder) convertView.getTag();
        }
        CollectedQa item = this.items.get(position);
        if (this.source.equals("reply")) {
            // Both sections are toggled on every bind so that a recycled row does not keep the
            // other mode's visibility.
            v.container.setVisibility( View.GONE);
            v.replyContainer.setVisibility( View.VISIBLE);
            v.replyUserText.setText(item.publishTime);
            // type must be non-null. Every value other than "comment" gets the reply action label.
            if (item.type.equals("comment")) {
                v.replyActionText.setText("进行了评论");
            } else {
                v.replyActionText.setText("进行了回复");
            }
            // The content is rendered as HTML. A null or empty string hides the view so that no
            // blank line is left.
            if (!TextUtils.isEmpty(item.content)) {
                v.replyContentText.setVisibility(View.VISIBLE);
                v.replyContentText.setText(Html.fromHtml(item.content));
            } else {
                v.replyContentText.setVisibility(View.GONE);
            }
            // The background is set again on every bind along with the answer text.
            v.replyQuoteText.setBackgroundResource(R.drawable.message_background);
            if (!TextUtils.isEmpty(item.myAnswer)) {
                v.replyQuoteText.setVisibility(View.VISIBLE);
                v.replyQuoteText.setText(Html.fromHtml(item.myAnswer));
            } else {
                v.replyQuoteText.setVisibility(View.GONE);
            }
        } else {
            v.container.setVisibility( View.VISIBLE);
            v.replyContainer.setVisibility( View.GONE);
            v.titleText.setText(item.qaTitle);
            if (!TextUtils.isEmpty(item.qaContent)) {
                v.subtitleText.setVisibility(View.VISIBLE);
                v.subtitleText.setText(item.qaContent);
            } else {
                v.subtitleText.setVisibility(View.GONE);
            }
            v.dateText.setText(item.circleName);
            // Appending "" passes a String to setText, so a numeric count is shown as text and not
            // looked up as a resource id.
            v.viewCountText.setText(item.viewNum + "");
            v.replyCountText.setText(item.replyNum + "");
            v.favoriteCountText.setText(item.likeNum + "");
            // Only "qa" shows the publish time. Any other non-reply source shows the collect time
            // after a fixed prefix.
            if (source.equals("qa")) {
                v.statusText.setText(item.publishTime);
            } else {
                v.statusText.setText("收藏于" + item.collectTime);
            }
        }
        return convertView;
    }

}
