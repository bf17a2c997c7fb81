/*
 * Reloads the second-level school list by replacing loadTask with a SchoolWithOtherLoadTask for
 * the first-level school id, turned into text with String.valueOf.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SchoolSearchRefreshClickListener implements android.view.View.OnClickListener {
    final UserInfoSchool2Activity activity;

    SchoolSearchRefreshClickListener(UserInfoSchool2Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // The running load is cancelled first, so loadTask refers only to the latest request.
        if(activity.loadTask != null)
            activity.loadTask.cancel(true);
        activity.loadTask = activity.new SchoolWithOtherLoadTask(String.valueOf(activity.selectedSchool.school));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
