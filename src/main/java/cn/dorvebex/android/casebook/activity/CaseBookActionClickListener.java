/*
 * Opens the share dialog held by the owning CaseBookWebViewActivity when the view is tapped, then
 * reports the tap to the Sensors Data auto-tracker.
 */
package cn.dorvebex.android.casebook.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseBookActionClickListener implements View.OnClickListener {

    final CaseBookWebViewActivity activity;

    CaseBookActionClickListener(CaseBookWebViewActivity caseBookWebViewActivity) {
        activity = caseBookWebViewActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.shareDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
