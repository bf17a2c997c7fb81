/*
 * Forwards a click on a meeting card to the home adapter's item click listener, if one is set,
 * with the adapter position captured at bind time, then reports the click to Sensors Data
 * auto-tracking.
 */
package cn.dorvebex.android.home.adapter2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeItemClickListener implements View.OnClickListener {
    final HomeAdapter adapter;
    final int position;

    HomeItemClickListener(HomeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
