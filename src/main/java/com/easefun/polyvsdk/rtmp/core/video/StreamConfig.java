/*
 * Fixed stream profiles chosen by mode, read through getters by CameraOpenHandler.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import live.push.stream.sdk.account.login.AuthManager;

class StreamConfig {
    private final int audioBitrate;
    private final int audioBufferSize;
    private final int audioSampleRate;
    private final int frameRate;
    private final int maxVideoBitrate;
    private final int minVideoBitrate;
    private final Resolution resolution;
    private final int videoBitrate;

    private StreamConfig(Resolution resolution, int frameRate, int videoBitrate, int minVideoBitrate, int maxVideoBitrate, int audioSampleRate, int audioBitrate, int audioBufferSize) {
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.videoBitrate = videoBitrate;
        this.minVideoBitrate = minVideoBitrate;
        this.maxVideoBitrate = maxVideoBitrate;
        this.audioSampleRate = audioSampleRate;
        this.audioBitrate = audioBitrate;
        this.audioBufferSize = audioBufferSize;
    }

    Resolution getResolution() {
        return this.resolution;
    }

    int getFrameRate() {
        return this.frameRate;
    }

    int getVideoBitrate() {
        return this.videoBitrate;
    }

    int getMinVideoBitrate() {
        return this.minVideoBitrate;
    }

    int getMaxVideoBitrate() {
        return this.maxVideoBitrate;
    }

    int getAudioSampleRate() {
        return this.audioSampleRate;
    }

    int getAudioBitrate() {
        return this.audioBitrate;
    }

    int getAudioBufferSize() {
        return this.audioBufferSize;
    }

    /**
     * Mode 2 gives 960x540 at 25 fps, bitrate 1000 (range 800 to 1200) and sample rate 44100. Mode
     * 3 gives 1280x720. Any other mode, including 0 and 1, gives 640x360 with bitrate fixed at 600
     * and sample rate 16000.
     */
    static StreamConfig createConfig(int mode) {
        if (mode == 2) {
            return new StreamConfig(new Resolution(960, 540), 25, 1000, 800, 1200, 44100, 32, 32);
        } else if (mode != 3) {
            return new StreamConfig(new Resolution(640, 360), 25, 600, 600, 600, 16000, 32, 32);
        } else {
            // Used when AuthManager's bitrate is missing, unparsable or not above 200.
            int videoBitrate = 1000;
            try {
                int tmp = Integer.parseInt(AuthManager.getInstance().getVideoBitrate());
                // Values of 200 or less are rejected, which keeps the minimum below (bitrate minus
                // 200) above zero.
                if (tmp > 200) {
                    videoBitrate = tmp;
                }
            } catch (Exception e) {
            }
            // The range is derived from the chosen bitrate: 1500 gives a minimum of 1300 and a
            // maximum of 1800, and the default 1000 gives 800 and 1300.
            return new StreamConfig(new Resolution(1280, 720), 25, videoBitrate, videoBitrate - 200, videoBitrate + 300, 44100, 64, 64);
        }
    }
}
