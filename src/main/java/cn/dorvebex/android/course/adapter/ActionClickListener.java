/*
 * Forwards a follow-button click to the owning UserListAdapter's button listener, then reports the
 * click to the Sensors Data auto-track helper. It passes the holder's button and the row position
 * fixed at bind time.
 */
package cn.dorvebex.android.course.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ActionClickListener implements View.OnClickListener {
    final int position;
    final UserListAdapter adapter;
    final UserListAdapter.UserViewHolder holder;
    ActionClickListener(UserListAdapter adapter, UserListAdapter.UserViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is read at click time, and with none set only the tracking call runs.
        if (adapter.buttonClickListener != null)
            adapter.buttonClickListener.onButtonClick(holder.followButton, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
