/*
 * Reloads the third-level profession list by replacing loadTask with a ProfessionLoadTask for the
 * chosen second-level id.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SubProfessionRefreshClickListener implements android.view.View.OnClickListener {
    final UserInfoProfession3Activity activity;

    SubProfessionRefreshClickListener(UserInfoProfession3Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        if(activity.loadTask != null)
            activity.loadTask.cancel(true);
        // The list is keyed by level2Id, its parent, which is turned into text with
        // String.valueOf.
        activity.loadTask = activity.new ProfessionLoadTask(String.valueOf(activity.selectedProfession.level2Id));
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
