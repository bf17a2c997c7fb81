/*
 * Forwards a click on a grid cell to the owning RecyclerGridAdapter's item listener, passing the
 * position captured at bind time, then reports the click to Sensors Data tracking.
 */
package cn.dorvebex.android.adapter2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PositionClickListener implements View.OnClickListener {

    final RecyclerGridAdapter owner;
    final int position;

    PositionClickListener(RecyclerGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding is still used; a null
        // listener skips only the callback.
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
