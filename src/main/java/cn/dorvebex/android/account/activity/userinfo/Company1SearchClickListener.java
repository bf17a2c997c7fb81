/*
 * Reloads the first-level organisation list when clicked.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重新加载列表
class Company1SearchClickListener implements View.OnClickListener {
    final UserInfoCompany1Activity activity;

    Company1SearchClickListener(UserInfoCompany1Activity userinfocompany1activity) {
        super();
        activity = userinfocompany1activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any earlier task is cancelled and replaced in loadTask, so only the latest load is kept.
        // This level passes null as the parent code, whereas the deeper levels pass the code
        // chosen one level up.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadCompanyTask(null);
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
