/*
 * A Runnable that applies a stored visibility value to the view's bufferingView, doing nothing
 * when bufferingView is null.
 */
package com.easefun.polyvsdk.rtmp.core.video;

class VisibilityRunnable implements Runnable {
    final PolyvRTMPView view;
    final int visibility;

    VisibilityRunnable(PolyvRTMPView view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (this.view.bufferingView != null) {
            this.view.bufferingView.setVisibility(this.visibility);
        }
    }
}
