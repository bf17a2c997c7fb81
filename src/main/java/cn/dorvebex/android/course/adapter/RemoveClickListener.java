/*
 * Handles a tap on a tag's remove icon. It reads the RemovableTagAdapter's listener at click time,
 * passes it the position the tag had when its view was built, and reports the click to Sensors
 * Data.
 */
package cn.dorvebex.android.course.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RemoveClickListener implements View.OnClickListener {
    final int position;
    final RemovableTagAdapter adapter;
    RemoveClickListener(RemovableTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.onRemove(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
