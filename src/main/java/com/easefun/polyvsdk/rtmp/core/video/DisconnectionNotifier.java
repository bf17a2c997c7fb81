/*
 * Runnable that reports a lost connection to the owner view's disconnection listener.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.DisconnectionListener;

class DisconnectionNotifier implements Runnable {
    final BaseRtmpView owner;

    DisconnectionNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Read when run, so whichever listener is set then gets the call.
        DisconnectionListener listener = this.owner.disconnectionListener;
        if (listener != null) {
            listener.onDisconnection();
        }
    }
}
