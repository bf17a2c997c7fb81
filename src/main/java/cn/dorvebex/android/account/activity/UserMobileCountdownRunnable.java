/*
 * Ticks a countdown once per second by calling updateCountdown and then reposting itself on the
 * shared static timerHandler.
 */
package cn.dorvebex.android.account.activity;

class UserMobileCountdownRunnable implements Runnable {
    final UserMobileOldCheckByCodeActivity activity;

    UserMobileCountdownRunnable(UserMobileOldCheckByCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCountdown();
        // The runnable reposts itself every time, so the ticks stop only when it is removed from
        // timerHandler.
        UserMobileOldCheckByCodeActivity.timerHandler.postDelayed(this, 1000L);
    }
}
