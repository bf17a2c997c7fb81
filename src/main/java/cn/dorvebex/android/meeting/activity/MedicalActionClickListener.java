/*
 * Click handler on the medical meeting screen that calls the activity's showThemePopup and then
 * reports the click to Sensors Data.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalActionClickListener implements View.OnClickListener {

    final MeetingMedicalActivity activity;

    MedicalActionClickListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.showThemePopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
