/*
 * Handles the submit button of the code screen. It reads the trimmed code into the activity and,
 * when the code has at least four characters, replaces any running submit with a SubmitCodeTask.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class VerifyCodeClickListener implements android.view.View.OnClickListener {
    final UserMobileCodeFillActivity activity;

    VerifyCodeClickListener(UserMobileCodeFillActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.code = activity.codeInput.getText().toString().trim();
        // Empty or short input, such as "123", is dropped without feedback. The click is reported
        // here because the early return skips the final tracking call.
        if(TextUtils.isEmpty(activity.code) || activity.code.length() < 4) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Any running submit is cancelled first, so submitTask refers only to the latest task.
        if(activity.submitTask != null)
            activity.submitTask.cancel(true);
        activity.submitTask = activity.new SubmitCodeTask();
        activity.submitTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
