// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.configuration;

public class CameraConfiguration {
    public enum Orientation { LANDSCAPE, PORTRAIT }

    public enum CameraFacing { FRONT, BACK }

    public final int width;
    public final int height;
    public final int fps;
    public final Orientation orientation;
    public final CameraFacing facing;

    private CameraConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
        orientation = builder.orientation;
        facing = builder.facing;
    }

    public static class Builder {
        private int width = 1280;
        private int height = 720;
        private int fps = 15;
        private Orientation orientation = Orientation.PORTRAIT;
        private CameraFacing facing = CameraFacing.FRONT;

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setResolution(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFacing(CameraFacing facing) {
            this.facing = facing;
            return this;
        }

        public Builder setFrameRate(int fps) {
            this.fps = fps;
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
