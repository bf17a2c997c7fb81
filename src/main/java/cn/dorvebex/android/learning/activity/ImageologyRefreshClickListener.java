/*
 * Hands the loaded detail to the activity's shareContent method when the view is tapped.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Refreshes the detail screen from the loaded detail data. */
class ImageologyRefreshClickListener implements View.OnClickListener {

    final ImageologyDetailActivity imageologyActivity;

    ImageologyRefreshClickListener(ImageologyDetailActivity imageologyActivity) {
        this.imageologyActivity = imageologyActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Before the detail has loaded, the tap is tracked and otherwise ignored, so shareContent
        // never receives null from this listener.
        if (imageologyActivity.detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        imageologyActivity.shareContent(imageologyActivity.detail);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
