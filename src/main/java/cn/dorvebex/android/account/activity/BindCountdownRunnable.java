package cn.dorvebex.android.account.activity;

class BindCountdownRunnable implements Runnable {
    final ThirdDorvebexBindActivity activity;

    BindCountdownRunnable(ThirdDorvebexBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCountdown();
        // Reschedules itself every second until it is removed from the handler.
        activity.handler.postDelayed(this, 1000);
    }
}
