/*
 * Reloads the second-level profession list on UserInfoProfession2Activity by replacing loadTask
 * with a LoadProfessionListTask for the chosen first-level id.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProfessionRefreshClickListener implements android.view.View.OnClickListener {
    final UserInfoProfession2Activity activity;

    ProfessionRefreshClickListener(UserInfoProfession2Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        if(activity.loadTask != null)
            activity.loadTask.cancel(true);
        // level1Id is turned into text with String.valueOf before it is passed; the list shown is
        // the children of that first-level entry.
        activity.loadTask = activity.new LoadProfessionListTask(String.valueOf(activity.selectedProfession.level1Id));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
