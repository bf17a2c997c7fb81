/*
 * Reloads the first-level profession list by replacing loadTask with a new LoadProfessionTask
 * built with a null argument.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProfessionLoadClickListener implements android.view.View.OnClickListener {
    final UserInfoProfession1Activity activity;

    ProfessionLoadClickListener(UserInfoProfession1Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // The previous load is cancelled first, so loadTask refers only to the latest request.
        if(activity.loadTask != null)
            activity.loadTask.cancel(true);
        activity.loadTask = activity.new LoadProfessionTask(null);
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
