package cn.dorvebex.android.account.activity;

/**
 * Refreshes the auth code button every second until the countdown has passed zero.
 */
class CountdownRunnable implements Runnable {
    final UserForgetPwdActivity activity;

    CountdownRunnable(UserForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateAuthCodeButton();
        if (activity.mCountdownSeconds >= 0) {
            activity.mHandler.postDelayed(this, 1000L);
        }
    }
}
