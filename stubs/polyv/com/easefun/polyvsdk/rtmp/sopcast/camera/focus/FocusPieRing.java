// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvsdk.rtmp.sopcast.camera.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Focus indicator view. */
public class FocusPieRing extends View {
    public FocusPieRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
