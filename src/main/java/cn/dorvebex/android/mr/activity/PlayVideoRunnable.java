/*
 * Asks the page in the message detail WebView to run its JavaScript function playVideo().
 */
package cn.dorvebex.android.mr.activity;

class PlayVideoRunnable implements Runnable {
    final MessageDetailActivity.JsBridge fullscreenHolder;

    PlayVideoRunnable(MessageDetailActivity.JsBridge holder) {
        fullscreenHolder = holder;
    }

    @Override
    public void run() {
        fullscreenHolder.messageActivity.webView.loadUrl("javascript:playVideo()");
    }
}
