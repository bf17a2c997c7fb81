// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.configuration;

public class CameraConfiguration {
    public enum Orientation { LANDSCAPE, PORTRAIT }

    public enum CameraFacing { FRONT, BACK }

    public static class Builder {
        public Builder setOrientation(Orientation orientation) {
            return this;
        }

        public Builder setResolution(int width, int height) {
            return this;
        }

        public Builder setFacing(CameraFacing facing) {
            return this;
        }

        public Builder setFrameRate(int fps) {
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration();
        }
    }
}
