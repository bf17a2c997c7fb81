/*
 * Runnable handing a taken picture's bitmap to the owner view's callback, read when it runs.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.graphics.Bitmap;

import com.easefun.polyvsdk.rtmp.core.video.listener.TakePictureCallback;

class PictureTakenNotifier implements Runnable {
    final BaseRtmpView owner;
    /**
     * Passed on as given; nothing receives it when no callback is set.
     */
    final Bitmap bitmap;

    PictureTakenNotifier(BaseRtmpView owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        TakePictureCallback listener = this.owner.takePictureListener;
        if (listener != null) {
            listener.onPictureTaken(bitmap);
        }
    }
}
