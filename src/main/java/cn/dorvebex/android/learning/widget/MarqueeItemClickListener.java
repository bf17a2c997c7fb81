/*
 * Reports a tap on a marquee entry to the marquee's item click listener with the entry's position
 * and the tapped view, then records the click with Sensors Data tracking.
 */
package cn.dorvebex.android.learning.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MarqueeItemClickListener implements View.OnClickListener{
    final MarqueeView marqueeView;
    final int position;

    MarqueeItemClickListener(MarqueeView marqueeView,int position){
        this.marqueeView=marqueeView;
        this.position=position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is optional; without one the tap is only tracked.
        if(marqueeView.itemClickListener!=null)marqueeView.itemClickListener.onItemClick(position,v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
