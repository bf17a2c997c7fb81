/*
 * Closes the confirmation dialog stored on AccountManageActivity and records the click for Sensors
 * analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountManageDismissListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountManageDismissListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Relies on confirmDialog having been assigned first, as the WeChat unbind branch of the
        // account click listener does.
        activity.confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
