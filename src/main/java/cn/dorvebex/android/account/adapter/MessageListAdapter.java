/*
 * Binds a list of user messages to list rows, each showing a send date and HTML content. getView
 * reuses rows through a ViewHolder kept in the row tag, formats the date, decides whether links
 * are tappable, renders the HTML, then swaps its link spans for ones drawn without underline and
 * applies the current content text size.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.UserMessage;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.TextSizeUtil;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<UserMessage> messages;

	public MessageListAdapter(Context context, ArrayList<UserMessage> messages) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.messages = messages;
	}
	
	/**
	 * 设置消息列表数据对象的引用
	 */
	public void setMessages(ArrayList<UserMessage> messages) {
		this.messages = messages;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so setMessages(null) leaves the list with no rows.
		return (messages == null) ? 0 : messages.size();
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_user_message_list_item, parent, false);
			holder = new ViewHolder();
			holder.dateView = convertView.findViewById(R.id.tv_date_send);
			holder.contentView = convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserMessage message = messages.get(position);
		// dateSend is a numeric string parsed as an int timestamp, so a non-numeric value throws
		// NumberFormatException here.
		holder.dateView.setText(DateUtil2.formatTimestamp(Integer.parseInt(message.dateSend), "yyyy-MM-dd"));
		// Links stay tappable unless the message is both category "group" and type "topic"; only
		// that pair clears the movement method, which a recycled row may still carry from an
		// earlier message.
		if (!message.category.equals("group") || !message.type.equals("topic")) {
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.contentView.setMovementMethod(null);
		}
		holder.contentView.setText(Html.fromHtml(message.content));
		// Must run after setText, because it reads the rendered link spans back from the view.
		replaceUrlSpans(holder.contentView);
		holder.contentView.setLinkTextColor(context.getResources().getColor(R.color.blue_black_text_color));
		this.applyTextSize(holder);

		return convertView;
	}

	/**
	 * 设置文字大小
	 */
	private void applyTextSize(ViewHolder holder) {
		float fontScale = TextSizeUtil.getContentTextSize();
		holder.contentView.setTextSize(fontScale);
	}

	private void replaceUrlSpans(TextView textView) {
		// Copies the displayed text into a mutable spannable so its spans can be removed and
		// replaced.
		Spannable spannable = new SpannableString(textView.getText());
		URLSpan[] oldSpans = spannable.getSpans(0, spannable.length(),
				URLSpan.class);
		for (URLSpan span : oldSpans) {
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			spannable.removeSpan(span);
			// getURL is read from the old span before the variable is reassigned, so the new span
			// keeps the same URL over the same start and end.
			span = new URLSpanNoUnderline(span.getURL());
			spannable.setSpan(span, start, end, 0);
		}
		textView.setText(spannable);
	}

	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	static class ViewHolder {
		private TextView dateView;
		private TextView contentView;
	}

}
