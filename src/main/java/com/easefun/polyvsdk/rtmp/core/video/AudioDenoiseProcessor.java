/*
 * Runs each audio buffer through the view's audioAec.AudioDeNose44KL on a fresh copy, so the
 * caller's array is left unchanged and the processed copy is returned.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import live.push.stream.sdk.core.audio.AudioDenoiseListener;

class AudioDenoiseProcessor implements AudioDenoiseListener {
    final PolyvRTMPView view;

    AudioDenoiseProcessor(PolyvRTMPView view) {
        this.view = view;
    }

    @Override
    public byte[] denoise(byte[] buffer) {
        byte[] result = new byte[buffer.length];
        System.arraycopy(buffer, 0, result, 0, buffer.length);
        this.view.audioAec.AudioDeNose44KL(result);
        return result;
    }
}
