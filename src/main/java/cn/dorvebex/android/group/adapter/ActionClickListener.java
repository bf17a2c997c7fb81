/*
 * Passes a tap on a follow button in the adapter's user strip to its OnActionClickListener, with
 * the button and the row's index in topics.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ActionClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final TextView button;
    final int position;

    ActionClickListener(GroupMemberAdapter adapter, TextView button, int position) {
        this.adapter = adapter;
        this.button = button;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //回调，关注或取消关注
        adapter.actionListener.onAction(this.button, this.position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
