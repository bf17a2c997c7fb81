/*
 * Posted to the UI handler by the bridge client for a "ymt::close" URL. It undoes
 * PageLoadedRunnable's switch by hiding the related web view and showing the scroll view again.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

class BridgeCloseRunnable implements Runnable {

    final MessageDetailBridgeClient bridgeClient;

    BridgeCloseRunnable(MessageDetailBridgeClient bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    @Override
    public void run() {
        bridgeClient.activity.relatedWebView.setVisibility(View.GONE);
        // Only "bounced" hides rewardText. Any other value, null included, hides creditView.
        if ("bounced".equals(bridgeClient.activity.cachedText)) {
            bridgeClient.activity.rewardText.setVisibility(View.GONE);
        } else {
            bridgeClient.activity.creditView.setVisibility(View.GONE);
        }
        bridgeClient.activity.scrollView.setVisibility(View.VISIBLE);
    }
}
