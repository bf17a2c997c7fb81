/*
 * Click handler that closes whichever of the medical screen's five popups are open: categoryPopup,
 * categoryPopup2, timePopup, placePopup and placePopup2. Each one is checked for null and
 * isShowing first, so a popup that was never created is skipped without error.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissAllPopupsListener2 implements View.OnClickListener {

    final MeetingMedicalActivity activity;

    DismissAllPopupsListener2(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.categoryPopup != null && activity.categoryPopup.isShowing()) {
            activity.categoryPopup.dismiss();
        }
        if (activity.categoryPopup2 != null && activity.categoryPopup2.isShowing()) {
            activity.categoryPopup2.dismiss();
        }
        if (activity.timePopup != null && activity.timePopup.isShowing()) {
            activity.timePopup.dismiss();
        }
        if (activity.placePopup != null && activity.placePopup.isShowing()) {
            activity.placePopup.dismiss();
        }
        if (activity.placePopup2 != null && activity.placePopup2.isShowing()) {
            activity.placePopup2.dismiss();
        }
        // Tracking runs once after all checks, whether or not any popup was open.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
