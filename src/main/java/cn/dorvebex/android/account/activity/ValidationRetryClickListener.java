/*
 * Retry button in the validation error dialog. It closes the dialog, clears resendPending, has the
 * activity request validation again and restarts its countdown.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 重试按钮的监听器
 */
class ValidationRetryClickListener implements View.OnClickListener {
    final AccountMoreValidationActivity activity;

    ValidationRetryClickListener(AccountMoreValidationActivity activity) {this.activity = activity;}

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.errorDialog.dismiss();
        // Cleared before requestValidation runs, so that call sees the flag as false.
        activity.resendPending = false;
        activity.requestValidation();
        activity.startCountDown();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
