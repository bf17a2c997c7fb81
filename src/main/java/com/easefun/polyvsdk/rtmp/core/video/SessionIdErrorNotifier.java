/*
 * A Runnable posted by BaseRtmpView.notifySessionIdError. It calls onFailure on sessionIdListener
 * only if that listener is still set when run.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.SessionIdCallback;

class SessionIdErrorNotifier implements Runnable {
    final BaseRtmpView owner;

    SessionIdErrorNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SessionIdCallback listener = this.owner.sessionIdListener;
        if (listener != null) {
            listener.onFailure();
        }
    }
}
