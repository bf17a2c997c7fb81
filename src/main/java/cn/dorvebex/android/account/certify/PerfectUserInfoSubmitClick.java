/*
 * Submits the completed profile after validation by copying the typed name into editedUserInfo. If
 * anything changed, it uploads the edits through a fresh SubmitUserInfoTask. If nothing changed,
 * it goes straight to MainTabActivity and closes the screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.analytics.AnalyticsEvents;

class PerfectUserInfoSubmitClick implements View.OnClickListener {

    final PerfectUserInfoActivity activity;

    PerfectUserInfoSubmitClick(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Invalid input stops here, and the click is still tracked.
        if (!activity.validateInput()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The typed name is read only while the name row is visible; otherwise editedUserInfo
        // keeps the name it already holds.
        if (activity.nameLayout.getVisibility() == View.VISIBLE) {
            activity.editedUserInfo.name = activity.nameEditText.getText().toString().trim();
        }
        if (!activity.editedUserInfo.name.equals(activity.userInfo.name)) {
            activity.editedFlag = 1;
        }
        // This handler only raises editedFlag and never clears it, so a flag of 1 set before this
        // click also triggers the upload.
        if (activity.editedFlag == 1) {
            // Any running submission is cancelled first, so loadTask-style replacement keeps only
            // the newest SubmitUserInfoTask in submitTask.
            if (activity.submitTask != null) {
                activity.submitTask.cancel(true);
            }
            activity.submitTask = activity.new SubmitUserInfoTask();
            activity.submitTask.execute();
            StatService.onEvent(activity.context, AnalyticsEvents.accountUserCompleteClick, "login", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.accountUserCompleteClick, null);
        } else {
            activity.startActivity(new Intent(activity.context, MainTabActivity.class));
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
