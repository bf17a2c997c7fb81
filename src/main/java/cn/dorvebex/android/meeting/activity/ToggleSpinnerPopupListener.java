/*
 * Toggles the place popup for the current list type. Type 2 uses the advance place popup with
 * advanceCountries; other types use the review place popup with reviewCountries. An open popup is
 * closed, loaded countries open it, and with no countries a region load starts.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ToggleSpinnerPopupListener implements View.OnClickListener {
    final MeetingHomeOldActivity activity;

    ToggleSpinnerPopupListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.listType == 2) {
            if (activity.advancePlacePopup != null && activity.advancePlacePopup.isShowing()) {
                activity.advancePlacePopup.dismiss();
            } else if (activity.advanceCountries != null && activity.advanceCountries.size() > 0) {
                activity.showAdvancePlacePopup();
            } else {
                // Any earlier region load is cancelled first; both list types share the one
                // regionTask field.
                if (activity.regionTask != null) {
                    activity.regionTask.cancel(true);
                }
                // Both region arguments are null, so only the list type is given; the task is kept
                // so it can be cancelled later.
                activity.regionTask = activity.new RegionLoadTask(null, null, activity.listType);
                activity.regionTask.execute();
            }
        } else {
            if (activity.reviewPlacePopup != null && activity.reviewPlacePopup.isShowing()) {
                activity.reviewPlacePopup.dismiss();
            } else if (activity.reviewCountries != null && activity.reviewCountries.size() > 0) {
                activity.showReviewPlacePopup();
            } else {
                if (activity.regionTask != null) {
                    activity.regionTask.cancel(true);
                }
                activity.regionTask = activity.new RegionLoadTask(null, null, activity.listType);
                activity.regionTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
