/*
 * A Runnable posted by BaseRtmpView.notifyPrepared. It reads preparedListener when run, so a
 * cleared listener is skipped.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.PreparedListener;

class PreparedNotifier implements Runnable {
    final BaseRtmpView owner;

    PreparedNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PreparedListener listener = this.owner.preparedListener;
        if (listener != null) {
            listener.onPrepared();
        }
    }
}
