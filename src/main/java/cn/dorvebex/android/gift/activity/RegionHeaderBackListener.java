/*
 * Click listener for the header back button of the region picker. It finishes the activity, then
 * reports the click to Sensors Data.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Header back button of the region picker: closes this level.
 */
class RegionHeaderBackListener implements View.OnClickListener {
    final GiftAddressRegionActivity activity;

    RegionHeaderBackListener(GiftAddressRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tracking still runs after this, because finish only schedules the activity to close.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
