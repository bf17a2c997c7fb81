/*
 * Forwards a click on a section-header row to the adapter's OnItemClickListener with the position
 * captured when the row was bound, then passes the view to the Sensors Data click tracker; the
 * adapter's listener must be set first.
 */
package cn.dorvebex.android.task.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PositionClickListener implements View.OnClickListener {

    final TaskListAdapter adapter;
    final int position;

    PositionClickListener(TaskListAdapter adapter , int position) {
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
