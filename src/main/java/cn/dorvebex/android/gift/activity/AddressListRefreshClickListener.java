/*
 * Refresh button for the address list. It reloads with the same "load_pull_refresh" and "all"
 * arguments the pull-to-refresh handler uses, so both paths run the same kind of task.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AddressListRefreshClickListener implements View.OnClickListener {
    final GiftAddressListActivity activity;

    AddressListRefreshClickListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The earlier load is cancelled before the field is overwritten, leaving only the newest
        // task referenced.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadAddressListTask("load_pull_refresh", "all", activity.addressType);
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
