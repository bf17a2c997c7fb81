/*
 * Reloads the car-class list when its button is clicked, using the code of the class currently
 * selected on the owning screen as the key.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重新加载列表
class CarSearchClickListener implements View.OnClickListener {
    final UserInfoCarclass2Activity activity;

    CarSearchClickListener(UserInfoCarclass2Activity userinfocarclass2activity) {
        super();
        activity = userinfocarclass2activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only one load is kept at a time: any earlier task is cancelled before a new one replaces
        // it in the shared loadTask field, so the screen holds just the newest task.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new LoadCarclassTask(String.valueOf(activity.selectedCarclass.code));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
