/*
 * A Runnable posted by BaseRtmpView.notifySessionId. It passes the captured session id to
 * onSuccess of the sessionIdListener present at run time.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.SessionIdCallback;

class SessionIdNotifier implements Runnable {
    final BaseRtmpView owner;
    final String sessionId;

    SessionIdNotifier(BaseRtmpView owner, String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        SessionIdCallback listener = this.owner.sessionIdListener;
        if (listener != null) {
            listener.onSuccess(this.sessionId);
        }
    }
}
