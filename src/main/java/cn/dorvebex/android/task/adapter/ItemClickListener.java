/*
 * Forwards a click on a task row to the adapter's OnItemClickListener with the position captured
 * at bind time, then reports the click to the Sensors Data auto-track helper; setItemClickListener
 * must have been called before any click.
 */
package cn.dorvebex.android.task.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements View.OnClickListener {

    final TaskListAdapter adapter;
    final int position;

    ItemClickListener(TaskListAdapter adapter , int position) {
        this.adapter = adapter;
        this.position =  position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
