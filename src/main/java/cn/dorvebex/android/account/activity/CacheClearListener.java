/*
 * Click handler for the settings cache row. It asks any AppUpdateTask already in the activity's
 * shared cacheClearTask field to stop, stores a fresh one built with the activity's userId, starts
 * it, and then reports the click to Sensors Data.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.async.AppUpdateTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CacheClearListener implements View.OnClickListener {

    final SettingActivity activity;

    CacheClearListener(SettingActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (activity.cacheClearTask != null) {
            activity.cacheClearTask.cancel(true);
        }
        activity.cacheClearTask = new AppUpdateTask(activity.activity, true, activity.userId);

        activity.cacheClearTask.execute();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
