/*
 * Passes a tap on a row's image to the adapter's view click listener with that image and the row
 * position fixed at creation, then reports the click to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ImageClickListener implements View.OnClickListener {

    final ImageView image;
    final int position;
    final LearningListAdapter host;

    ImageClickListener(LearningListAdapter host, ImageView image, int position){
        this.host=host;
        this.image=image;
        this.position=position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // viewClickListener is read from the adapter at click time without a null check, so it
        // must be set before any image is tapped.
        host.viewClickListener.onViewClick(image,position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
