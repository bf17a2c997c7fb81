/*
 * Click handler for one month-grouped row: it passes the position captured at bind time to the
 * adapter's listener when one is set, then reports the click to the SensorsData auto-track helper
 * whether or not a listener exists.
 */
package cn.dorvebex.android.home.adapter2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MonthItemClickListener implements View.OnClickListener {
    final MonthGroupedAdapter adapter;
    final int position;

    MonthItemClickListener(MonthGroupedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
