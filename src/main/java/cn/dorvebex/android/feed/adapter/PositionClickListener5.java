/*
 * Forwards a click on a row to the adapter's item click listener, passing the position stored in
 * this listener, then tracks it with Sensors Data.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PositionClickListener5 implements View.OnClickListener{

    final int position;
    final LearningListAdapter host;
    PositionClickListener5(LearningListAdapter host,int position){
        this.host=host;
        this.position=position;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The adapter's listener is read on every click and must be non-null by then.
        host.itemClickListener.onItemClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
