/*
 * Runnable that starts the page's video through the playVideo JavaScript function and then calls
 * markRead on the detail activity.
 */
package cn.dorvebex.android.mr.activity;

class PlayVideoRunnable2 implements Runnable {
    final PlayModeListener outer;

    PlayVideoRunnable2(PlayModeListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.webView.loadUrl("javascript:playVideo()");
        this.outer.activity.markRead();
    }
}
