/*
 * Click handler for the send-code button on the forgot-password screen. It cancels any send task
 * the activity still holds, then starts a new task with the trimmed account text. Finally it
 * records the click with Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Sends the reset code to the entered account; only the newest request is kept.
 */
class AuthCodeClickListener implements View.OnClickListener {
    final UserForgetPwdActivity activity;

    AuthCodeClickListener(UserForgetPwdActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (activity.mSendCodeTask != null) {
            // cancel(true) may also interrupt the worker thread of the older request.
            activity.mSendCodeTask.cancel(true);
        }
        // An AsyncTask can execute only once, so each click needs a fresh instance stored back on
        // the activity.
        activity.mSendCodeTask = activity.new SendAuthCodeTask();
        activity.mSendCodeTask.execute(activity.mUserIdInput.getText().toString().trim());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
