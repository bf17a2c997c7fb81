/*
 * Passes a tap on a strip user's row to the adapter's OnItemClickListener with that user's index
 * in topics, then records the click for analytics.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener2 implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final int position;

    ItemClickListener2(GroupMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //用户点击某个item
        adapter.itemClickListener.onClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
