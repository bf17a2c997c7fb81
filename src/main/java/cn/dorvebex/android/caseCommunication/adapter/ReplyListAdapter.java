/*
 * Lists second-level reply comments, each as one TextView reading "nickname：text". The nickname
 * prefix becomes a clickable, colored UserNameSpan, and the whole row gets a ReplyClickListener2.
 * Both helpers read the package-private fields activity, currentUserId, replyMenu and userToken,
 * so those fields are state shared with them. setReplies swaps the list and redraws.
 * setCurrentUserId lets the span tell the viewer's own name from other users' names.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.qa.model.QaReply;
import cn.dorvebex.android.caseCommunication.widget.ActionDialog;

import java.util.List;

/**
 * 回复列表
 *
 */
public class ReplyListAdapter extends BaseAdapter {
    /**
     * Used by both helpers to start the login and profile screens.
     */
    Activity activity;
    /**
     * Stays 0 until setCurrentUserId is called; UserNameSpan treats a value of 0 or less as logged
     * out.
     */
    int currentUserId;
    private LayoutInflater inflater;
    private List<QaReply.ReplyComment> replies;
    ActionDialog replyMenu;
    String userToken;

    static class ViewHolder {

        private TextView textView;

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public ReplyListAdapter(Activity activity2, List<QaReply.ReplyComment> list, ActionDialog menu) {
        activity = activity2;
        inflater = LayoutInflater.from(activity);
        replies = list;
        replyMenu = menu;
        int i = activity2.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QaReply.ReplyComment replyComment = replies.get(i);
        ViewHolder viewHolder = null;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A recycled view with no holder in its tag is treated like no view at all and is replaced
        // by a fresh inflate.
        if (viewHolder == null) {
            view = inflater.inflate(R.layout.item_reply_list, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = view.findViewById(R.id.text_view_2);
            view.setTag(viewHolder);
        }
        TextView textView = viewHolder.textView;
        textView.setText(replyComment.nickname + "：" + replyComment.commentText);
        textView.setMovementMethod(new ScrollingMovementMethod());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText());
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the name
        // would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The span covers the nickname plus the full-width colon. For example, nickname "Li" has
        // length 2, so the span covers indices 0 to 3 exclusive, which is "Li：".
        spannableStringBuilder.setSpan(new UserNameSpan(this, replyComment), 0, replyComment.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.tab_adapter_color_2)), 0, replyComment.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // A zero alpha makes the tap highlight invisible.
        textView.setHighlightColor(Color.parseColor("#00ffffff"));
        // A new listener on each bind makes a recycled row point at the reply and position it now
        // shows.
        viewHolder.textView.setOnClickListener(new ReplyClickListener2(this, replyComment, i));
        return view;
    }

    /**
     * Replaces the list by reference and tells the widget to rebuild its visible rows.
     */
    public void setReplies(List<QaReply.ReplyComment> list) {
        replies = list;
        notifyDataSetChanged();
    }

    public void setCurrentUserId(int i) {
        currentUserId = i;
    }
}
