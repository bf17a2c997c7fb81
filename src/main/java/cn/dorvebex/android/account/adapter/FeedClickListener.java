/*
 * Row click handler for FeedAdapter. It forwards the position captured when the row was bound to
 * the adapter's OnItemClickListener, skipping that call if none is set, and then records the click
 * for analytics.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FeedClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final int position;

    FeedClickListener(FeedAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
