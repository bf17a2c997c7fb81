/*
 * A FrameLayout that implements StreamControl by forwarding every StreamControl call one to one to
 * a delegate set with setDelegate, returning the delegate's result where there is one. Nothing is
 * checked or cached here. setDelegate must therefore run before any other StreamControl call, or
 * that call throws NullPointerException. Replacing the delegate redirects all later calls.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.rtmp.sopcast.camera.focus.FocusPieRing;
import com.easefun.polyvsdk.rtmp.sopcast.stream.StreamController.LivingStartListener;

import live.push.stream.sdk.core.audio.AudioDenoiseListener;
import live.push.stream.sdk.core.camera.CameraData;
import live.push.stream.sdk.core.camera.CameraOpenListener;
import live.push.stream.sdk.core.configuration.AudioConfiguration;
import live.push.stream.sdk.core.configuration.CameraConfiguration;
import live.push.stream.sdk.core.configuration.VideoConfiguration;
import live.push.stream.sdk.core.render.TakePictureListener;
import live.push.stream.sdk.core.render.effect.EffectFilter;
import live.push.stream.sdk.core.stream.packer.Packer;
import live.push.stream.sdk.core.stream.sender.Sender;
import live.push.stream.sdk.core.watermark.Watermark;

class DelegatingStreamView extends FrameLayout implements StreamControl {
    /**
     * Null until setDelegate runs.
     */
    private StreamControl delegate = null;

    public DelegatingStreamView(Context context) {
        super(context);
    }

    public DelegatingStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegatingStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * There is no null check; passing null makes every later forwarded call throw.
     */
    protected void setDelegate(StreamControl delegate) {
        this.delegate = delegate;
    }

    /**
     * TakePictureHandler implements this listener type and routes pictures to notifyPictureTaken.
     */
    @Override
    public void setTakePictureListener(TakePictureListener listener) {
        this.delegate.setTakePictureListener(listener);
    }

    @Override
    public void startPreview() {
        this.delegate.startPreview();
    }

    @Override
    public void stopPreview() {
        this.delegate.stopPreview();
    }

    @Override
    public void pausePreview() {
        this.delegate.pausePreview();
    }

    public CameraData getCameraData() {
        throw null;
    }

    @Override
    public void resumePreview() {
        this.delegate.resumePreview();
    }

    @Override
    public void release() {
        this.delegate.release();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.delegate.setAspectRatio(aspectRatio);
    }

    /**
     * Touch handling is left entirely to the delegate, and its boolean is returned unchanged.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        return this.delegate.handleTouch(event);
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration config) {
        this.delegate.setAudioConfiguration(config);
    }

    @Override
    public void setCameraConfiguration(CameraConfiguration config) {
        this.delegate.setCameraConfiguration(config);
    }

    @Override
    public void setCameraOpenListener(CameraOpenListener listener) {
        this.delegate.setCameraOpenListener(listener);
    }

    /**
     * CameraOpenHandler calls this with the configuration it builds once the camera opens, before
     * it installs the sender.
     */
    @Override
    public void setVideoConfiguration(VideoConfiguration config) {
        this.delegate.setVideoConfiguration(config);
    }

    /**
     * AudioDenoiseProcessor implements this listener type; its denoise returns a processed copy of
     * each buffer.
     */
    @Override
    public void setOnAudioDenoiseListener(AudioDenoiseListener listener) {
        this.delegate.setOnAudioDenoiseListener(listener);
    }

    @Override
    public void setEffect(EffectFilter effect) {
        this.delegate.setEffect(effect);
    }

    @Override
    public void start() {
        this.delegate.start();
    }

    @Override
    public void stop() {
        this.delegate.stop();
    }

    /**
     * LivingStartHandler implements this listener type. On success it reports the start and a
     * session id, and on failure it stops the stream and reports an error.
     */
    @Override
    public void setLivingStartListener(LivingStartListener listener) {
        this.delegate.setLivingStartListener(listener);
    }

    @Override
    public boolean isRecording() {
        return this.delegate.isRecording();
    }

    @Override
    public void setFocusPieRing(FocusPieRing ring) {
        this.delegate.setFocusPieRing(ring);
    }

    @Override
    public void setWatermark(Watermark watermark) {
        this.delegate.setWatermark(watermark);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        this.delegate.setMirrored(mirrored);
    }

    @Override
    public boolean isSupported(int faceDetect) {
        return this.delegate.isSupported(faceDetect);
    }

    @Override
    public void setPacker(Packer packer) {
        this.delegate.setPacker(packer);
    }

    /**
     * CameraOpenHandler passes the EncoderSender it creates here, already configured and wired to
     * the view's streamListener.
     */
    @Override
    public void setSender(Sender sender) {
        this.delegate.setSender(sender);
    }
}
