/*
 * Click handler that closes whichever of the activity's five filter popups are open, then reports
 * the click to analytics.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissAllPopupsListener implements View.OnClickListener {
    final MeetingHomeOldActivity activity;

    DismissAllPopupsListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each popup may still be null, so it is checked for that first; the isShowing check means
        // only visible popups get dismissed.
        if (activity.departmentPopup != null && activity.departmentPopup.isShowing()) {
            activity.departmentPopup.dismiss();
        }
        if (activity.departmentSubPopup != null && activity.departmentSubPopup.isShowing()) {
            activity.departmentSubPopup.dismiss();
        }
        if (activity.timePopup != null && activity.timePopup.isShowing()) {
            activity.timePopup.dismiss();
        }
        if (activity.advancePlacePopup != null && activity.advancePlacePopup.isShowing()) {
            activity.advancePlacePopup.dismiss();
        }
        if (activity.reviewPlacePopup != null && activity.reviewPlacePopup.isShowing()) {
            activity.reviewPlacePopup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
