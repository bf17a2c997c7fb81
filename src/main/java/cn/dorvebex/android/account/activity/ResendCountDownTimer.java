/*
 * Times the wait after a verification message is sent; when time runs out while the loading dialog
 * is still up, it shows a retry prompt and marks a resend as pending.
 */
package cn.dorvebex.android.account.activity;

import android.os.CountDownTimer;

class ResendCountDownTimer extends CountDownTimer {
    final AccountMoreValidationActivity activity;

    ResendCountDownTimer(AccountMoreValidationActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // If the dialog is already closed, finishing has no effect; otherwise resendPending is set
        // and the activity's timer is cancelled.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.showErrorDialog("上行短信接收中，请再次验证");
            activity.resendPending = true;
            activity.countDownTimer.cancel();
        }
    }
}
