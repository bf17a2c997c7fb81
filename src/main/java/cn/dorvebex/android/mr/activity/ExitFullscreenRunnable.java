/*
 * Restores the message detail screen through the bridge's activity. It shows the header and action
 * layouts again, requests orientation 1 and clears window flag 1024. It must run on the main
 * thread because it changes views and window flags.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

class ExitFullscreenRunnable implements Runnable {
    final MessageDetailActivity.JsBridge jsBridge;

    ExitFullscreenRunnable(MessageDetailActivity.JsBridge paramJsBridge) {
        this.jsBridge = paramJsBridge;
    }

    @Override
    public void run() {
        this.jsBridge.messageActivity.headerLayout.setVisibility(View.VISIBLE);
        this.jsBridge.messageActivity.actionLayout.setVisibility(View.VISIBLE);
        // Checked first so that setRequestedOrientation is not called when the orientation is
        // already 1.
        if (this.jsBridge.messageActivity.getRequestedOrientation() != 1)
            this.jsBridge.messageActivity.setRequestedOrientation(1);
        this.jsBridge.messageActivity.getWindow().clearFlags(1024);
    }
}
