/*
 * A Runnable posted by BaseRtmpView.notifyLivingStartSuccess. It reads livingStartSuccessListener
 * when run and calls onSuccess only if one is still set.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.LivingStartSuccessListener;

class LivingStartNotifier implements Runnable {
    final BaseRtmpView owner;

    LivingStartNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LivingStartSuccessListener listener = this.owner.livingStartSuccessListener;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
