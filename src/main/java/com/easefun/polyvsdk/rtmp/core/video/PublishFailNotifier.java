/*
 * Runnable that reports a failed publish to the owner view's publish-fail listener.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.PublishFailListener;

class PublishFailNotifier implements Runnable {
    final BaseRtmpView owner;

    PublishFailNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Read when run; a null listener means nothing is reported.
        PublishFailListener listener = this.owner.publishFailListener;
        if (listener != null) {
            listener.onPublishFail();
        }
    }
}
