/*
 * Feeds every touch on a view to PolyvRTMPView's gestureDetector and returns false, so the touch
 * is not consumed and normal handling continues.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final PolyvRTMPView view;

    TouchForwarder(PolyvRTMPView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.view.gestureDetector.onTouchEvent(event);
        return false;
    }
}
