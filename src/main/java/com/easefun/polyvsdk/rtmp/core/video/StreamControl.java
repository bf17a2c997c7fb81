/*
 * The stream control operations that DelegatingStreamView forwards to its delegate. These cover
 * preview control, configuration, listeners for camera open, denoise, live start and pictures,
 * effects, and the packer and sender used for output.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.view.MotionEvent;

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

interface StreamControl {
    void pausePreview();

    void release();

    void resumePreview();

    void setAspectRatio(int aspectRatio);

    boolean handleTouch(MotionEvent event);

    void setAudioConfiguration(AudioConfiguration config);

    void setCameraConfiguration(CameraConfiguration config);

    /**
     * CameraOpenHandler is a listener of this type.
     */
    void setCameraOpenListener(CameraOpenListener listener);

    void setVideoConfiguration(VideoConfiguration config);

    void startPreview();

    void stopPreview();

    /**
     * AudioDenoiseProcessor is a listener of this type.
     */
    void setOnAudioDenoiseListener(AudioDenoiseListener listener);

    void setEffect(EffectFilter effect);

    void start();

    void stop();

    /**
     * LivingStartHandler is a listener of this type.
     */
    void setLivingStartListener(LivingStartListener listener);

    boolean isRecording();

    void setFocusPieRing(FocusPieRing ring);

    /**
     * TakePictureHandler is a listener of this type.
     */
    void setTakePictureListener(TakePictureListener listener);

    void setWatermark(Watermark watermark);

    void setMirrored(boolean mirrored);

    boolean isSupported(int faceDetect);

    void setPacker(Packer packer);

    /**
     * Receives the EncoderSender built by CameraOpenHandler.
     */
    void setSender(Sender sender);
}
