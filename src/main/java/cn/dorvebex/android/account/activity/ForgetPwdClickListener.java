/*
 * Sends a code to the email typed in the account field. Input that fails PhoneValidator.isEmail
 * gets a toast and an early return. Otherwise a new SendCodeTask is stored on the activity and
 * started after any earlier one is cancelled.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ForgetPwdClickListener implements View.OnClickListener {
    final UserPwdForgetActivity activity;

    ForgetPwdClickListener(UserPwdForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.accountName = this.activity.accountEdit.getText().toString();
        if (!PhoneValidator.isEmail(this.activity.accountName)) {
            ToastUtil.showToast(this.activity, "邮箱填写有误");
            // The click is reported to the auto-track helper on this early return as well as at
            // the end, so invalid taps are counted too.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Cancelling before the field is overwritten leaves the activity holding only the newest
        // request.
        if (this.activity.sendCodeTask != null) {
            this.activity.sendCodeTask.cancel(true);
        }

        this.activity.sendCodeTask = this.activity.new SendCodeTask(this.activity.accountName);
        this.activity.sendCodeTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
