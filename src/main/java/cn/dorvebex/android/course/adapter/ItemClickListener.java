/*
 * Forwards a click on a user row to the owning UserListAdapter's item listener, then reports it to
 * the Sensors Data auto-track helper. It passes the clicked view and the position captured when
 * the row was bound.
 */
package cn.dorvebex.android.course.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final UserListAdapter adapter;
    ItemClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onItemClick(v, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
