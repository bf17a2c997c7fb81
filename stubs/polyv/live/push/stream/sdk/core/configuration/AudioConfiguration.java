// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.configuration;

public class AudioConfiguration {
    public static class Builder {
        public Builder setBitrate(int minBitrate, int maxBitrate) {
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration();
        }
    }
}
