/*
 * Submits the typed verification code for the old-mobile check. An empty code is ignored.
 * Otherwise any running VerifyCodeTask is cancelled, and a new one is started with editType,
 * mobile and the code.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMobileCheckSubmitClickListener implements View.OnClickListener {
    final UserMobileOldCheckByCodeActivity activity;

    UserMobileCheckSubmitClickListener(UserMobileOldCheckByCodeActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        String code = this.activity.codeInput.getText().toString();
        // Only an empty field is rejected here. The code's length and format are not checked.
        if (TextUtils.isEmpty(code)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Cancelling first means only the latest submission's task stays in verifyCodeTask.
        if (activity.verifyCodeTask != null) {
            activity.verifyCodeTask.cancel(true);
        }

        activity.verifyCodeTask = activity.new VerifyCodeTask(activity.editType, activity.mobile, code);
        activity.verifyCodeTask.execute(new String[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
