/*
 * Click handler for ContentAdapter rows. It forwards the position captured at bind time to the
 * adapter's OnItemClickListener when one is set, then reports the click to SensorsData
 * auto-tracking.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements View.OnClickListener {

    final ContentAdapter adapter;
    final int position;

    ItemClickListener(ContentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
