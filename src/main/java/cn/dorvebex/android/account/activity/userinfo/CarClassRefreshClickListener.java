/*
 * Restarts the car class load when the refresh view is tapped. Any load still in flight is
 * cancelled first, so only the newest task stays referenced in loadTask.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CarClassRefreshClickListener implements View.OnClickListener {
    final UserInfoCarclass1Activity activity;

    CarClassRefreshClickListener(UserInfoCarclass1Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        // A fresh task is built for each tap because an AsyncTask instance can be executed only
        // once.
        activity.loadTask = activity.new LoadCarclassTask(null);
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
