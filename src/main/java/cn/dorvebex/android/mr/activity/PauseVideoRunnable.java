/*
 * Runnable that calls the page's pauseVideo JavaScript function in the detail activity's webView
 * through a javascript: URL.
 */
package cn.dorvebex.android.mr.activity;

class PauseVideoRunnable implements Runnable {
    final PauseModeListener outer;

    PauseVideoRunnable(PauseModeListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.webView.loadUrl("javascript:pauseVideo()");
    }
}
