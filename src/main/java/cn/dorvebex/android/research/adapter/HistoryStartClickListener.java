/*
 * Click handler that passes a fixed row position to the ResearchAdapter's itemClickListener when
 * one is set, then reports the click to the Sensors Data auto-track helper. With no listener set,
 * only the tracking call runs.
 */
package cn.dorvebex.android.research.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HistoryStartClickListener implements View.OnClickListener {
    final ResearchAdapter adapter;
    final int position;

    HistoryStartClickListener(ResearchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
