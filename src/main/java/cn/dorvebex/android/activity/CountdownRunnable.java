/*
 * Runs on LoadingActivity's main handler and reposts itself every 1000 ms, writing the remaining
 * skip seconds into the skip label on each tick.
 */
package cn.dorvebex.android.activity;

class CountdownRunnable implements Runnable {

    final LoadingActivity.CoverAdTask adHolder;
    final LoadingActivity activity;

    CountdownRunnable(LoadingActivity.CoverAdTask adHolder, LoadingActivity activity) {
        this.adHolder = adHolder;
        this.activity = activity;
    }

    @Override
    public void run() {
        // At zero or below the text is left as it was, but the counter still decrements.
        if (activity.skipSeconds > 0) {
            activity.skipText.setText("跳过 " + activity.skipSeconds);
        }
        activity.skipSeconds--;
        LoadingActivity.mainHandler.postDelayed(this, 1000);
    }
}
