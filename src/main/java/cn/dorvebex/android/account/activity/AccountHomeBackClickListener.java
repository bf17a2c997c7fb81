/*
 * Closes the other-user profile screen when its back button is tapped, then reports the tap to
 * Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountHomeBackClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeBackClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // finish only asks the activity to close, so the analytics call after it still runs in
        // this handler.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
