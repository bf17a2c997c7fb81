// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvsdk.rtmp.sopcast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.rtmp.sopcast.camera.focus.FocusPieRing;
import com.easefun.polyvsdk.rtmp.sopcast.stream.StreamController.LivingStartListener;

import live.push.stream.sdk.core.audio.AudioDenoiseListener;
import live.push.stream.sdk.core.camera.CameraOpenListener;
import live.push.stream.sdk.core.configuration.AudioConfiguration;
import live.push.stream.sdk.core.configuration.CameraConfiguration;
import live.push.stream.sdk.core.configuration.VideoConfiguration;
import live.push.stream.sdk.core.render.TakePictureListener;
import live.push.stream.sdk.core.render.effect.EffectFilter;
import live.push.stream.sdk.core.stream.packer.Packer;
import live.push.stream.sdk.core.stream.sender.Sender;
import live.push.stream.sdk.core.watermark.Watermark;

/**
 * Camera preview and push view. There is no camera capture or RTMP push in this build: settings
 * are accepted, nothing is previewed or sent, and start() reports failure to the start listener.
 */
public class LivingView extends FrameLayout {
    private static final String TAG = "LivingView";
    private LivingStartListener livingStartListener;

    public LivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLivingStartListener(LivingStartListener listener) {
        livingStartListener = listener;
    }

    /** Nothing can be streamed here: the start listener gets onLivingStartFailed(0). */
    public void start() {
        Log.i(TAG, "start: no live streaming in this build");
        if (livingStartListener != null) {
            livingStartListener.onLivingStartFailed(0);
        }
    }

    public void stop() {
    }

    public boolean isRecording() {
        return false;
    }

    public void startPreview() {
        Log.i(TAG, "startPreview: no camera preview in this build");
    }

    public void stopPreview() {
    }

    public void pausePreview() {
    }

    public void resumePreview() {
    }

    public void release() {
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    public void setAudioConfiguration(AudioConfiguration config) {
    }

    public void setCameraConfiguration(CameraConfiguration config) {
    }

    public void setCameraOpenListener(CameraOpenListener listener) {
    }

    public void setVideoConfiguration(VideoConfiguration config) {
    }

    public void setOnAudioDenoiseListener(AudioDenoiseListener listener) {
    }

    public void setEffect(EffectFilter effect) {
    }

    public void setFocusPieRing(FocusPieRing ring) {
    }

    public void setTakePictureListener(TakePictureListener listener) {
    }

    public void setWatermark(Watermark watermark) {
    }

    public void setMirrored(boolean mirrored) {
    }

    /** No camera features are available here. */
    public boolean isSupported(int feature) {
        return false;
    }

    public void setPacker(Packer packer) {
    }

    public void setSender(Sender sender) {
    }
}
