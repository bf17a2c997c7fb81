/*
 * Toggles the department filter popup, choosing the popup and option list by listType. Type 2 uses
 * the department popup with departmentOptions; any other type uses the sub popup with
 * altDepartmentOptions. A tap closes the popup if it is open and opens it if options are loaded.
 * Otherwise it starts loading options for the current listType.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ToggleFilterPopupListener implements View.OnClickListener {
    final MeetingHomeOldActivity activity;

    ToggleFilterPopupListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.listType == 2) {
            if (activity.departmentPopup != null && activity.departmentPopup.isShowing()) {
                activity.departmentPopup.dismiss();
            } else if (activity.departmentOptions != null && activity.departmentOptions.size() > 0) {
                activity.showDepartmentPopup();
            } else {
                // An earlier load that is still referenced is asked to stop before the field is
                // replaced, so repeated taps don't leave several loads running.
                if (activity.departmentTask != null) {
                    activity.departmentTask.cancel(true);
                }
                // Creating the inner class needs the activity instance; the new task is stored so
                // a later tap can cancel it.
                activity.departmentTask = activity.new DepartmentLoadTask(activity.listType);
                activity.departmentTask.execute();
            }
        } else {
            if (activity.departmentSubPopup != null && activity.departmentSubPopup.isShowing()) {
                activity.departmentSubPopup.dismiss();
            } else if (activity.altDepartmentOptions != null && activity.altDepartmentOptions.size() > 0) {
                activity.showDepartmentSubPopup();
            } else {
                if (activity.departmentTask != null) {
                    activity.departmentTask.cancel(true);
                }
                activity.departmentTask = activity.new DepartmentLoadTask(activity.listType);
                activity.departmentTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
