/*
 * Toggles the place popup on the medical screen. filterMode 2 uses placePopup and countryList, and
 * any other mode uses placePopup2 and countryList2. A tap on an open popup closes it. Otherwise
 * the popup is shown when its country list has data, or region data is fetched first through a
 * RegionListTask built with the current filterMode.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalPanelToggleListener implements View.OnClickListener {

    final MeetingMedicalActivity activity;

    MedicalPanelToggleListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.filterMode == 2) {
            if (activity.placePopup != null
                    && activity.placePopup.isShowing()) {
                activity.placePopup.dismiss();
            } else {
                if (activity.countryList != null && activity.countryList.size() > 0) {
                    activity.showPlacePopup();
                } else {
                    // A task still held in regionTask is cancelled before a new one replaces it,
                    // so the field only refers to the newest fetch.
                    if (activity.regionTask != null) {
                        activity.regionTask.cancel(true);
                    }
                    // activity.new is needed because RegionListTask is an inner class of
                    // MeetingMedicalActivity. The same pattern repeats in the other branch.
                    activity.regionTask = activity.new RegionListTask(null, null, activity.filterMode);
                    activity.regionTask.execute();
                }
            }
        } else {
            if (activity.placePopup2 != null
                    && activity.placePopup2.isShowing()) {
                activity.placePopup2.dismiss();
            } else {
                if (activity.countryList2 != null && activity.countryList2.size() > 0) {
                    activity.showPlacePopup2();
                } else {
                    if (activity.regionTask != null) {
                        activity.regionTask.cancel(true);
                    }
                    activity.regionTask = activity.new RegionListTask(null, null, activity.filterMode);
                    activity.regionTask.execute();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
