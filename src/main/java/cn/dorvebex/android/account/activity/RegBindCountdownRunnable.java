package cn.dorvebex.android.account.activity;

class RegBindCountdownRunnable implements Runnable {
    final ThirdDorvebexRegBindActivity activity;

    RegBindCountdownRunnable(ThirdDorvebexRegBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCountdown();
        // Reschedules itself every second until the tick that re-enables the button.
        if (activity.countdownSeconds >= 0) {
            activity.handler.postDelayed(this, 1000);
        }
    }
}
