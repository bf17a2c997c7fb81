// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvsdk.rtmp.core.video.listener;

import android.graphics.Bitmap;

public interface TakePictureCallback {
    /** Receives the picture taken. */
    void onPictureTaken(Bitmap bitmap);
}
