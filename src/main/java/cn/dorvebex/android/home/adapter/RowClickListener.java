/*
 * Sends a row click to the owning FeedAdapter2's itemClickListener along with the view and the
 * position fixed at construction, then reports it to Sensors Data auto-tracking. itemClickListener
 * must be non-null by the time the row is clicked.
 */
package cn.dorvebex.android.home.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RowClickListener implements View.OnClickListener {
    final FeedAdapter2 owner;
    final int position;

    RowClickListener(FeedAdapter2 feedAdapter2, int position) {
        super();
        owner = feedAdapter2;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.itemClickListener.onItemClick(v, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
