/*
 * Opens or closes the category filter popup when its trigger is clicked. filterMode 2 uses
 * categoryPopup and categoryList; any other mode uses categoryPopup2 and categoryList2. A click
 * closes the popup if it is showing, shows it if its list already has items, and otherwise starts
 * a CategoryListTask to fetch the categories, cancelling any earlier task.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 分类toggle点击事件
 */
class FilterToggleClickListener implements View.OnClickListener {
    final MeetingMedicalActivity activity;

    FilterToggleClickListener(MeetingMedicalActivity activity)
    {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.filterMode == 2) {
            if (activity.categoryPopup != null && activity.categoryPopup.isShowing()) {
                activity.categoryPopup.dismiss();
            } else {
                // A null or empty list starts a fetch instead of showing the popup, so each click
                // retries until a non-empty list exists.
                if (activity.categoryList != null && activity.categoryList.size() > 0) {
                    activity.showCategoryPopup();
                } else {
                    if (activity.categoryTask != null) {
                        activity.categoryTask.cancel(true);
                    }
                    // The task gets the current filterMode; both branches share one categoryTask
                    // field, so a click in either mode cancels a pending load started in the
                    // other.
                    activity.categoryTask = activity.new CategoryListTask(activity.filterMode);
                    activity.categoryTask.execute();
                }
            }
        } else {
            if (activity.categoryPopup2 != null && activity.categoryPopup2.isShowing()) {
                activity.categoryPopup2.dismiss();
            } else {
                if (activity.categoryList2 != null && activity.categoryList2.size() > 0) {
                    activity.showCategoryPopup2();
                } else {
                    if (activity.categoryTask != null) {
                        activity.categoryTask.cancel(true);
                    }
                    activity.categoryTask = activity.new CategoryListTask(activity.filterMode);
                    activity.categoryTask.execute();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
