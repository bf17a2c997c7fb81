/*
 * Toggles the time popup, filling it with yearOptions and monthOptions for list type 2 and with
 * yearOnlyOptions and monthNumberOptions otherwise.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ToggleSecondaryPopupListener implements View.OnClickListener {
    final MeetingHomeOldActivity activity;

    ToggleSecondaryPopupListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One time popup serves both list types; only the option lists passed to it differ.
        if (activity.timePopup != null && activity.timePopup.isShowing()) {
            activity.timePopup.dismiss();
        } else {
            if (activity.listType == 2) {
                activity.showTimePopup(activity.yearOptions, activity.monthOptions);
            } else {
                activity.showTimePopup(activity.yearOnlyOptions, activity.monthNumberOptions);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
