/*
 * Forwards a FeedAdapter row click to the adapter's item listener with the row position captured
 * at construction.
 */
package cn.dorvebex.android.home.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HolderClickListener implements View.OnClickListener {
    final int position;
    final FeedAdapter.FeedViewHolder holder;
    final FeedAdapter adapter;

    HolderClickListener(FeedAdapter a, FeedAdapter.FeedViewHolder holder, int position) {
        this.adapter = a;
        this.holder = holder;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // While the topic list is showing, the row click is only tracked and never dispatched,
        // leaving that layout's own clicks in charge.
        if (holder.topicListLayout.getVisibility() == View.VISIBLE) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
