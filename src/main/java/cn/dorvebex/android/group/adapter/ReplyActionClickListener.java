/*
 * Forwards a tap on a user row's follow button to the adapter's OnItemActionListener. It passes
 * that row's button and the position given when the row was bound. The listener field is read at
 * click time, so a listener set after binding still receives the tap.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReplyActionClickListener implements View.OnClickListener {
	final UserRecyclerAdapter adapter;
	final UserRecyclerAdapter.RecyclerViewHolder holder;
	final int position;

	ReplyActionClickListener(UserRecyclerAdapter adapter, UserRecyclerAdapter.RecyclerViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		adapter.listener.onItemAction(holder.likeButton, position);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
