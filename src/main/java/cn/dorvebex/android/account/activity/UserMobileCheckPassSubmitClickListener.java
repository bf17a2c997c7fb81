/*
 * Submits the account password for the old-mobile check. An empty entry is ignored. Otherwise any
 * running VerifyPasswordTask is cancelled, and a new one is started with userId and the typed
 * password.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMobileCheckPassSubmitClickListener implements View.OnClickListener {
    final UserMobileOldCheckByPassActivity activity;

    UserMobileCheckPassSubmitClickListener(UserMobileOldCheckByPassActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        String password = this.activity.passwordInput.getText().toString();
        // isEmpty rejects only null or zero-length text. Whitespace-only text still passes and is
        // sent.
        if (TextUtils.isEmpty(password)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Repeated taps replace the pending request rather than keeping two verifications at once.
        if (this.activity.verifyPasswordTask != null) {
            this.activity.verifyPasswordTask.cancel(true);
        }

        this.activity.verifyPasswordTask = this.activity.new VerifyPasswordTask(activity.userId, password);
        this.activity.verifyPasswordTask.execute(new String[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
