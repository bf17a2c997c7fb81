/*
 * Click handler for a keyword header row: it sends the header's position, fixed when the row was
 * bound, to KeywordListAdapter's shared item-click callback, which must already be set, then
 * reports the click to the analytics helper.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HeaderClickListener implements View.OnClickListener {
    final KeywordListAdapter.HeaderViewHolder holder;
    final int position;

    HeaderClickListener(KeywordListAdapter.HeaderViewHolder headerViewHolder, int position) {
        this.holder = headerViewHolder;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        KeywordListAdapter.itemClickCallback.onItemClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
