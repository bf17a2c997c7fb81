package cn.dorvebex.android.account.activity;

class BindCountdownRunnable implements Runnable {
    final ThirdDorvebexBindActivity activity;

    BindCountdownRunnable(ThirdDorvebexBindActivity activity) {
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
