/*
 * Posted to the UI handler by the bridge client for a "ymt::close::true" URL. It hides the related
 * web view and brings the scroll view back. Its body matches BridgeCloseRunnable.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

class BridgeCloseConfirmedRunnable implements Runnable {

    final MessageDetailBridgeClient bridgeClient;

    BridgeCloseConfirmedRunnable(MessageDetailBridgeClient bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    @Override
    public void run() {
        bridgeClient.activity.relatedWebView.setVisibility(View.GONE);
        // With the literal first, a null cachedText takes the else branch and hides creditView.
        if ("bounced".equals(bridgeClient.activity.cachedText)) {
            bridgeClient.activity.rewardText.setVisibility(View.GONE);
        } else {
            bridgeClient.activity.creditView.setVisibility(View.GONE);
        }
        bridgeClient.activity.scrollView.setVisibility(View.VISIBLE);
    }
}
