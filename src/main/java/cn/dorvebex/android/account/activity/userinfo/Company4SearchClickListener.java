/*
 * Reloads the fourth-level list with TypeLoadTask, keyed by level3Code, the code chosen on the
 * third screen.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重新加载列表
class Company4SearchClickListener implements View.OnClickListener {
    final UserInfoCompany4Activity activity;

    Company4SearchClickListener(UserInfoCompany4Activity userinfocompany4activity) {
        super();
        activity = userinfocompany4activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any running load is cancelled first and then replaced in loadTask, so the screen keeps
        // only the newest task.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new TypeLoadTask(String.valueOf(activity.company.level3Code));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
