/*
 * Click handler that closes the dialog held by the given StudentLicenceEditActivity and then
 * reports the click to the analytics auto-track helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissDialogClickListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    DismissDialogClickListener(StudentLicenceEditActivity studentLicenceEditActivity) {
        activity = studentLicenceEditActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
