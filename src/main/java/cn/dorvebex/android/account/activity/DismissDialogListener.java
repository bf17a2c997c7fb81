/*
 * Closes the re-authentication dialog of the user info screen; beyond that it only records the
 * click for analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissDialogListener implements View.OnClickListener {
    final UserInfoActivity activity;

    DismissDialogListener(UserInfoActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Assumes reauthDialog was created before this listener can fire, since it is used without
        // a null check.
        activity.reauthDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
