/*
 * Sizes a reply's text view to a collapsed preview of spanCount lines or to its full height. It
 * sets the expand button's visibility and label from the reply's expanded flag. getLineCount is
 * zero until the text view has been laid out, so the result depends on this running after layout.
 * It lazily builds one gradient shader kept on the adapter. At the end it installs an
 * ExpandToggleClickListener that holds this runnable and the line count measured here.
 */
package cn.dorvebex.android.group.adapter;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.discuss.model.Post;

class ExpandRunnable implements Runnable {
	final PostAdapter owner;
	final TextView contentView;
	final TextView expandButton;
	final Post item;

	ExpandRunnable(PostAdapter owner, TextView contentView, TextView expandButton, Post item) {
		this.owner = owner;
		this.contentView = contentView;
		this.expandButton = expandButton;
		this.item = item;
	}

	@Override
	public void run() {
		contentView.invalidate();
		// The shader is built once and reused by every row, sized from the first row's line
		// height. It covers spanCount+1 lines, fading from the title color to white, and CLAMP
		// keeps white past its end.
		if (owner.shader == null) {
			int h = contentView.getLineHeight() * (owner.spanCount + 1);
			owner.shader = new LinearGradient(0, 0, 0, h,
					ResourcesCompat.getColor(owner.activity.getResources(), R.color.default_title_color, null),
					Color.WHITE, Shader.TileMode.CLAMP);
		}
		int lineCount = contentView.getLineCount();
		if (lineCount > owner.spanCount) {
			expandButton.setVisibility(View.VISIBLE);
			if (!item.reply.expanded) {
				// 闭合状态
				contentView.setHeight(contentView.getLineHeight() * owner.spanCount);
				// 设置字体阴影
				contentView.getPaint().setShader(owner.shader);
				expandButton.setText(owner.activity.getString(R.string.topic_reply_expand));
			} else {
				contentView.setHeight(contentView.getLineHeight() * lineCount);
				// 取消字体阴影
				contentView.getPaint().setShader(null);
				expandButton.setText(owner.activity.getString(R.string.topic_reply_collapse));
			}
		} else {
			expandButton.setVisibility(View.GONE);
			// Short text gets exactly its own height: for example, 2 lines at 40px give 80px.
			contentView.setHeight(contentView.getLineHeight() * lineCount);
			// 取消字体阴影
			contentView.getPaint().setShader(null);
		}
		// 展开按钮
		expandButton.setOnClickListener(new ExpandToggleClickListener(this, lineCount));
	}
}
