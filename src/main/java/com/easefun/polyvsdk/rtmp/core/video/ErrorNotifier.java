/*
 * A Runnable posted by BaseRtmpView.notifyError. It carries the PlayerError and reads
 * errorListener when run, so a listener cleared after posting is never called.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.ErrorListener;

class ErrorNotifier implements Runnable {
    final BaseRtmpView owner;
    final PlayerError playerError;

    ErrorNotifier(BaseRtmpView owner, PlayerError playerError) {
        this.owner = owner;
        this.playerError = playerError;
    }

    @Override
    public void run() {
        ErrorListener listener = this.owner.errorListener;
        if (listener != null) {
            listener.onError(this.playerError);
        }
    }
}
