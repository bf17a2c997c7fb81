// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvsdk.rtmp.core.video.a;

import com.easefun.polyvsdk.rtmp.core.video.listener.TakePictureCallback;

/** Short name for the take-picture callback: a(Bitmap). */
public interface i_2 extends TakePictureCallback {
}
