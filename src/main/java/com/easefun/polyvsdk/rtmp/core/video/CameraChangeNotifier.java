/*
 * A Runnable posted by BaseRtmpView.notifyCameraChanged. It reads cameraChangeListener again when
 * run, so a listener cleared after posting is skipped and a replaced one is called instead.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import com.easefun.polyvsdk.rtmp.core.video.listener.CameraChangeListener;

class CameraChangeNotifier implements Runnable {
    final BaseRtmpView owner;

    CameraChangeNotifier(BaseRtmpView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CameraChangeListener listener = this.owner.cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange();
        }
    }
}
