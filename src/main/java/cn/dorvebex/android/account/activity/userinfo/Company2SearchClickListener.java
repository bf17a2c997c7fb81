/*
 * Reloads the second-level list, using the level1Code picked on the first screen as its parent
 * code.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重新加载列表
class Company2SearchClickListener implements View.OnClickListener {
    final UserInfoCompany2Activity activity;

    Company2SearchClickListener(UserInfoCompany2Activity userinfocompany2activity) {
        super();
        activity = userinfocompany2activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any running load is cancelled first and then replaced in loadTask, so the screen keeps
        // only the newest task.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new CityLoadTask(String.valueOf(activity.company.level1Code));
        activity.loadTask.execute();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
