/*
 * Reloads the fifth-level list with HospitalLoadTask. Its key is level3Code, the same parent code
 * the fourth level's reload uses.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重新加载列表
class Company5SearchClickListener implements View.OnClickListener {
    final UserInfoCompany5Activity activity;

    Company5SearchClickListener(UserInfoCompany5Activity userinfocompany5activity) {
        super();
        activity = userinfocompany5activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any earlier task is cancelled and replaced in loadTask, so only the latest load is kept.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new HospitalLoadTask(String.valueOf(activity.company.level3Code));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
