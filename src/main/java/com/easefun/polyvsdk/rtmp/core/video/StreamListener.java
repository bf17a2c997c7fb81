package com.easefun.polyvsdk.rtmp.core.video;

import android.view.View;

import live.push.stream.sdk.core.stream.sender.rtmp.EncoderSender;

/**
 * Sender events of the push: a lost connection or a failed publish hides the buffering view and is
 * reported to the view's listeners.
 */
class StreamListener implements EncoderSender.SenderListener {
    final PolyvRTMPView view;

    StreamListener(PolyvRTMPView view) {
        this.view = view;
    }

    @Override
    public void onConnecting() {
        view.setPlayerBufferingViewVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected() {
        view.setPlayerBufferingViewVisibility(View.GONE);
    }

    @Override
    public void onDisconnected() {
        view.setPlayerBufferingViewVisibility(View.GONE);
        view.notifyDisconnection();
    }

    @Override
    public void onPublishFail() {
        view.setPlayerBufferingViewVisibility(View.GONE);
        view.notifyPublishFailed();
    }
}
