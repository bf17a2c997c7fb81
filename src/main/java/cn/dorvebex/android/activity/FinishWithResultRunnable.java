/*
 * Ends the video screen with result code 101. The result is set before finish so that the caller
 * receives it.
 */
package cn.dorvebex.android.activity;

class FinishWithResultRunnable implements Runnable {

    private final ViewVideoActivity activity;

    FinishWithResultRunnable(ViewVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(101);
        activity.finish();
    }
}
