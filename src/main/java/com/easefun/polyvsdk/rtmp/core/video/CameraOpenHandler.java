/*
 * Reacts to camera lifecycle events from the push library. On the first open it builds the video
 * configuration and a new EncoderSender from the view's profile, installs both on the view, then
 * reports camera-open success and prepared. Closing reports a camera change, and errors are mapped
 * to PlayerError codes. The mode and rotation are fixed at construction and only matter on the
 * isHuawei branch.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import live.push.stream.sdk.core.camera.CameraManager;
import live.push.stream.sdk.core.camera.CameraOpenListener;
import live.push.stream.sdk.core.configuration.VideoConfiguration;
import live.push.stream.sdk.core.stream.sender.rtmp.EncoderSender;

class CameraOpenHandler implements CameraOpenListener {
    final PolyvRTMPView view;
    final int mode;
    final int rotation;

    CameraOpenHandler(PolyvRTMPView view, int mode, int rotation) {
        this.view = view;
        this.mode = mode;
        this.rotation = rotation;
    }

    @Override
    public void onOpened() {
        // Runs once. The flag is false only before the first open and is flipped to true
        // immediately, so later onOpened calls do nothing until something sets view.reconnecting
        // back to false.
        if (!this.view.reconnecting) {
            this.view.reconnecting = !this.view.reconnecting;
            // Without camera data the encoder setup is skipped, yet both notifications below still
            // fire.
            if (CameraManager.getInstance().getCameraData() != null) {
                int width = CameraManager.getInstance().getCameraData().width;
                int height = CameraManager.getInstance().getCameraData().height;
                if (!CameraManager.getInstance().isLandscape()) {
                    height = CameraManager.getInstance().getCameraData().height;
                    width = CameraManager.getInstance().getCameraData().width;
                }
                // Portrait example: a 1280x720 profile gives streamWidth 720 and streamHeight
                // 1280.
                int streamWidth = this.view.profile.getResolution().getWidth();
                int streamHeight = this.view.profile.getResolution().getHeight();
                // not landscape: swap the stream width and height
                if (!CameraManager.getInstance().isLandscape()) {
                    streamHeight = this.view.profile.getResolution().getWidth();
                    streamWidth = this.view.profile.getResolution().getHeight();
                }
                VideoConfiguration.VideoConfigBuilder configBuilder = new VideoConfiguration.VideoConfigBuilder();
                // On isHuawei the orientation swap is ignored. Mode 0 uses 1120x630 when rotation
                // is 3 and the unswapped profile resolution otherwise, mode 1 uses 360x640, and
                // any other mode makes no setSize call.
                if (!this.view.isHuawei()) {
                    configBuilder.setSize(streamWidth, streamHeight);
                } else if (this.mode == 0) {
                    if (this.rotation == 3) {
                        configBuilder.setSize(1120, 630);
                    } else {
                        configBuilder.setSize(this.view.profile.getResolution().getWidth(), this.view.profile.getResolution().getHeight());
                    }
                } else if (this.mode == 1) {
                    configBuilder.setSize(360, 640);
                }
                // The bitrate range and frame rate come from StreamConfig; for example, mode 3
                // with the default 1000 gives 1000 within 800 to 1300.
                configBuilder.setBitrate(this.view.profile.getVideoBitrate(), this.view.profile.getMinVideoBitrate(), this.view.profile.getMaxVideoBitrate());
                configBuilder.setFps(this.view.profile.getFrameRate());
                this.view.videoConfig = configBuilder.build();
                this.view.setVideoConfiguration(this.view.videoConfig);
                this.view.streamer = new EncoderSender();
                this.view.streamer.setAudioParams(this.view.profile.getAudioBufferSize(), this.view.profile.getAudioSampleRate(), 16, false);
                // Repeats the size choice made for configBuilder so the sender and the video
                // configuration agree; change both together.
                if (!this.view.isHuawei()) {
                    this.view.streamer.setVideoParams(streamWidth, streamHeight, this.view.profile.getVideoBitrate(), this.view.profile.getFrameRate());
                } else if (this.mode == 0) {
                    if (this.rotation == 3) {
                        this.view.streamer.setVideoParams(1120, 630, this.view.profile.getVideoBitrate(), this.view.profile.getFrameRate());
                    } else {
                        this.view.streamer.setVideoParams(this.view.profile.getResolution().getWidth(), this.view.profile.getResolution().getHeight(), this.view.profile.getVideoBitrate(), this.view.profile.getFrameRate());
                    }
                } else if (this.mode == 1) {
                    this.view.streamer.setVideoParams(360, 640, this.view.profile.getVideoBitrate(), this.view.profile.getFrameRate());
                }
                // The sender is wired to the view's streamListener before it is handed to
                // setSender, which forwards it to the delegate.
                this.view.streamer.setSendListener(this.view.streamListener);
                this.view.setSender(this.view.streamer);
            }
            this.view.notifyOpenCameraSuccess();
            this.view.notifyPrepared();
        }
    }

    @Override
    public void onClosed() {
        this.view.notifyCameraChanged();
    }

    @Override
    public void onError(int error) {
        // Library error 2 becomes 10001, 1 becomes 10004, 3 becomes 10005, and anything else
        // becomes 10006.
        this.view.notifyError(new PlayerError(PlayerError.toErrorCode(error)));
    }
}
