/*
 * Back button of the region picker: it cancels the activity's current load task, if there is one,
 * and then calls loadRegions to load the regions again.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RegionBackClickListener implements View.OnClickListener {
    final GiftAddressRegionActivity activity;

    RegionBackClickListener(GiftAddressRegionActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cancelling before loadRegions means a load already in flight is abandoned rather than
        // left running.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadRegions();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
