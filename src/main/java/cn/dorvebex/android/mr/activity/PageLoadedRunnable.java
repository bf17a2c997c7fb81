/*
 * Posted by the bridge client when its page finishes loading. It shows the related web view and
 * hides the third web view, scroll view, action layout and title bar. The close runnables and the
 * bridge client undo this.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

class PageLoadedRunnable implements Runnable {

    final MessageDetailBridgeClient bridgeClient;

    PageLoadedRunnable(MessageDetailBridgeClient bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    @Override
    public void run() {
        bridgeClient.activity.thirdWebView.setVisibility(View.GONE);
        bridgeClient.activity.actionLayout.setVisibility(View.GONE);
        bridgeClient.activity.relatedWebView.setVisibility(View.VISIBLE);
        bridgeClient.activity.scrollView.setVisibility(View.GONE);
        bridgeClient.activity.titleBarLayout.setVisibility(View.GONE);
    }
}
