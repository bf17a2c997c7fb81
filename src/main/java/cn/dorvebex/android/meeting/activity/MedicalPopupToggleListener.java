/*
 * Toggles the time popup on the medical screen. A tap on an open popup closes it; otherwise
 * showTimePopup is called with the option lists that match the current filterMode.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalPopupToggleListener implements View.OnClickListener {

    final MeetingMedicalActivity activity;

    MedicalPopupToggleListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.timePopup != null && activity.timePopup.isShowing()) {
            activity.timePopup.dismiss();
        } else {
            // filterMode 2 uses yearOptions and monthOptions. Any other mode uses yearOptions2 and
            // monthChoices.
            if (activity.filterMode == 2) {
                activity.showTimePopup(activity.yearOptions, activity.monthOptions);
            } else {
                activity.showTimePopup(activity.yearOptions2, activity.monthChoices);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
