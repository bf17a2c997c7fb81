/*
 * Handles the outcome of starting a live stream. On success it hides the buffering view, reports
 * the start, then either reports the known session id or starts a background SessionUrlTask to
 * fetch one. On failure it stops the view and reports a mapped error.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.text.TextUtils;

import com.easefun.polyvsdk.rtmp.sopcast.stream.StreamController.LivingStartListener;

class LivingStartHandler implements LivingStartListener {
    final PolyvRTMPView view;

    LivingStartHandler(PolyvRTMPView view) {
        this.view = view;
    }

    @Override
    public void onLivingStartSuccess() {
        // 8 is View.GONE.
        this.view.setPlayerBufferingViewVisibility(8);
        this.view.notifyLivingStartSuccess();
        if (this.view.session != null && !TextUtils.isEmpty(this.view.session.getSessionId())) {
            this.view.notifySessionId(this.view.session.getSessionId());
        } else {
            // Any earlier fetch is cancelled first so only one task is pending; if executor is
            // null no fetch starts.
            this.view.cancelUrlFuture();
            if (this.view.executor != null) {
                this.view.urlFuture = this.view.executor.submit(this.view.new SessionUrlTask());
            }
        }
    }

    @Override
    public void onLivingStartFailed(int error) {
        this.view.stop();
        // The stream error is mapped by PlayerError.toStreamErrorCode.
        this.view.notifyError(new PlayerError(PlayerError.toStreamErrorCode(error)));
    }
}
