/*
 * Click listener tied to one bound item. On a click it forwards that item to the adapter's current
 * click callback, if one is set, and then reports the click to analytics.
 */
package cn.dorvebex.android.adapter4;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ViewClickListener implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final View view;
    final int position;
    final Object item;

    ViewClickListener(BaseRecyclerAdapter adapter, View view, int position, Object item) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.itemClickCallback != null) {
            // Passes the captured item view, not v, and the position as it was at bind time.
            adapter.itemClickCallback.onItemClick(view, position, item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
