/*
 * A Runnable wrapper that calls submitCase on the release activity whenever it is run.
 */
package cn.dorvebex.android.caseCommunication.activity;

class ReleaseLoadRunnable implements Runnable {
    final ReleaseActivity activity;

    ReleaseLoadRunnable(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.submitCase();
    }
}
