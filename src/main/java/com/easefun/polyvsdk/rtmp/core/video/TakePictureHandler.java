/*
 * Adapts the render library's picture callback to BaseRtmpView.notifyPictureTaken, which posts the
 * Bitmap to the app's listener if one is set.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.graphics.Bitmap;

import live.push.stream.sdk.core.render.TakePictureListener;

class TakePictureHandler implements TakePictureListener {
    final PolyvRTMPView view;

    TakePictureHandler(PolyvRTMPView view) {
        this.view = view;
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        this.view.notifyPictureTaken(bitmap);
    }
}
