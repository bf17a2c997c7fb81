/*
 * Reloads the first-level school list by replacing loadTask with a new SchoolLoadTask built with a
 * null argument.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SchoolRefreshClickListener implements android.view.View.OnClickListener{
    final UserInfoSchool1Activity activity;

    SchoolRefreshClickListener(UserInfoSchool1Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // The earlier load is cancelled first, so loadTask refers only to the latest request.
        if(activity.loadTask != null)
            activity.loadTask.cancel(true);
        activity.loadTask = activity.new SchoolLoadTask(null);
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
