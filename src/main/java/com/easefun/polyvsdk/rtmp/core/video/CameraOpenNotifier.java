/*
 * A Runnable posted by BaseRtmpView.notifyOpenCameraSuccess. It reads openCameraSuccessListener
 * when run, so only the listener present at that moment is called.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.OpenCameraSuccessListener;

class CameraOpenNotifier implements Runnable {
    final BaseRtmpView owner;

    CameraOpenNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OpenCameraSuccessListener listener = this.owner.openCameraSuccessListener;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
