/*
 * Click handler for an unselected flow tag. It reports the tag's position to the FlowTagAdapter's
 * listener, marks the tag's TextView selected, and then tracks the click.
 */
package cn.dorvebex.android.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TagClickListener implements View.OnClickListener {
    final FlowTagAdapter adapter;
    final int position;
    final TextView tagView;

    TagClickListener(FlowTagAdapter adapter, int position, TextView tagView) {
        this.adapter = adapter;
        this.position = position;
        this.tagView = tagView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is read at click time, so the call goes to whichever listener the adapter
        // holds at that moment.
        adapter.listener.onTagSelected(position);
        // Marking the view selected after the callback makes the tag show as chosen at once,
        // without a rebind.
        tagView.setSelected(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
