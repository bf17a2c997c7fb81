/*
 * Passes a tap on a vote row's container to the adapter's OnOptionClickListener with the position
 * captured at bind time, then records the click.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OptionClickListener implements View.OnClickListener {
    final VoteAdapter adapter;
    final int position;

    OptionClickListener(VoteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no listener set the tap is only tracked.
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
