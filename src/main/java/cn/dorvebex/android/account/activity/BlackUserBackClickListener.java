/*
 * Leaves the blocked-users list from its back button. It first calls saveAndBroadcast when the
 * activity's changed flag is set.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BlackUserBackClickListener implements View.OnClickListener {
    final BlackUserListActivity activity;

    BlackUserBackClickListener(BlackUserListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // When the list was not changed, nothing is saved or broadcast, and the screen simply
        // finishes.
        if (this.activity.changed) {
            activity.saveAndBroadcast();
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
