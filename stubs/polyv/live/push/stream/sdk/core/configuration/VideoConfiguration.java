// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.configuration;

public class VideoConfiguration {
    public final int width;
    public final int height;
    public final int gop = 1;

    private VideoConfiguration(VideoConfigBuilder builder) {
        width = builder.width;
        height = builder.height;
    }

    public static class VideoConfigBuilder {
        private int width = 640;
        private int height = 360;

        public VideoConfigBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public VideoConfigBuilder setBitrate(int bitrate, int minBitrate, int maxBitrate) {
            return this;
        }

        public VideoConfigBuilder setFps(int fps) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
