/*
 * Requests a verification code from the send-code button of the old-mobile check. Any running
 * SendCodeTask is cancelled, and a new one is started with the activity's editType.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMobileCheckCodeClickListener implements View.OnClickListener {
    final UserMobileOldCheckByCodeActivity activity;

    UserMobileCheckCodeClickListener(UserMobileOldCheckByCodeActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Cancelling first keeps repeated taps from leaving an older request stored in
        // sendCodeTask.
        if(activity.sendCodeTask != null) {
            activity.sendCodeTask.cancel(true);
        }

        activity.sendCodeTask = activity.new SendCodeTask(activity.editType);
        // The edit type goes in through the constructor, and execute is given an empty argument
        // array.
        activity.sendCodeTask.execute(new String[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
