package cn.dorvebex.android.account.activity;

class RegBindCountdownRunnable implements Runnable {
    final ThirdDorvebexRegBindActivity activity;

    RegBindCountdownRunnable(ThirdDorvebexRegBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCountdown();
        // Reschedules itself every second until it is removed from the handler.
        activity.handler.postDelayed(this, 1000);
    }
}
