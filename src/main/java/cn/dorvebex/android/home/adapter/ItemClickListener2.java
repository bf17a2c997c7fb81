/*
 * Forwards a sub-item click to the owning FeedAdapter2's subItemClickListener with the view, the
 * row position and the EditorTag captured at construction, then reports the click to Sensors Data
 * auto-tracking. Both values are fixed, so a rebind needs a new listener.
 */
package cn.dorvebex.android.home.adapter;

import android.view.View;

import cn.dorvebex.android.content.model.EditorTag;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener2 implements View.OnClickListener {
    final FeedAdapter2 owner;
    final int position;
    final EditorTag item;

    ItemClickListener2(FeedAdapter2 feedAdapter2, int position, EditorTag item) {
        super();
        owner = feedAdapter2;
        this.position = position;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.subItemClickListener.onSubItemClick(v, position, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
