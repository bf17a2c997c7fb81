/*
 * Click handler that closes the detail screen's share dialog and reports the click. shareDialog
 * must already exist, since it is used without a null check.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailRefreshClickListener implements View.OnClickListener {

    final MeetingDetailActivity activity;

    DetailRefreshClickListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
