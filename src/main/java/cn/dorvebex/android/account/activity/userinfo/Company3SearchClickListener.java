/*
 * Reloads the third-level list, using the level2Code picked on the second screen as its parent
 * code.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重新加载列表
class Company3SearchClickListener implements View.OnClickListener {
    final UserInfoCompany3Activity activity;

    Company3SearchClickListener(UserInfoCompany3Activity userinfocompany3activity) {
        super();
        activity = userinfocompany3activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any running load is cancelled first and then replaced in loadTask, so the screen keeps
        // only the newest task.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new CityLoadTask(String.valueOf(activity.company.level2Code));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
