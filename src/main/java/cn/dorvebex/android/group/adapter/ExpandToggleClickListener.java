/*
 * Flips a reply between collapsed and expanded on each tap. It works on the text view, button and
 * adapter held by the ExpandRunnable that created it. The new state is written back to the reply's
 * expanded flag, so a later run of that runnable shows the same state.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ExpandToggleClickListener implements View.OnClickListener {
	final ExpandRunnable holder;
	final int lineCount;

	ExpandToggleClickListener(ExpandRunnable holder, int lineCount) {
		this.holder = holder;
		this.lineCount = lineCount;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (holder.item.reply.expanded) {
			// 展开 => 收起
			holder.contentView.getPaint().setShader(holder.owner.shader);
			holder.contentView.setHeight(holder.contentView.getLineHeight() * holder.owner.spanCount);
			holder.expandButton.setText(holder.owner.activity.getString(R.string.topic_reply_expand));
			holder.item.reply.expanded = false;
		} else {
			// 收起 => 展开
			holder.contentView.getPaint().setShader(null);
			// Uses the line count measured when this listener was installed, not a fresh
			// measurement.
			holder.contentView.setHeight(holder.contentView.getLineHeight() * lineCount);
			holder.expandButton.setText(holder.owner.activity.getString(R.string.topic_reply_collapse));
			holder.item.reply.expanded = true;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
