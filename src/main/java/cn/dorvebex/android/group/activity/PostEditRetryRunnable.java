/*
 * Delayed step of submitPost's one-second upload polling; each run simply calls submitPost again.
 */
package cn.dorvebex.android.group.activity;

class PostEditRetryRunnable implements Runnable {

    final PostEditActivity activity;

    PostEditRetryRunnable(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitPost();
    }
}
