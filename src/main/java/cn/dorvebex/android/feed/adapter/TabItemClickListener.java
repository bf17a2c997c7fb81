/*
 * Forwards a row tap to the owner's item listener with that row's wiki id and jump path, then
 * reports the click to Sensors Data.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabItemClickListener implements View.OnClickListener {
	final SectionAdapter owner;
	final int position;

	TabItemClickListener(SectionAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (owner.itemClickListener != null) {
			// The position is fixed at construction, but the item is read from owner.items when
			// the click happens.
			owner.itemClickListener.onItemSelect(owner.items.get(position).getWikiId(), owner.items.get(position).getJumpPath());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
