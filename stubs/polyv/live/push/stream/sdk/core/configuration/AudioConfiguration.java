// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.configuration;

public class AudioConfiguration {
    public final int minBitrate;
    public final int maxBitrate;
    public final int sampleRate;

    private AudioConfiguration(Builder builder) {
        minBitrate = builder.minBitrate;
        maxBitrate = builder.maxBitrate;
        sampleRate = builder.sampleRate;
    }

    public static class Builder {
        private int minBitrate;
        private int maxBitrate;
        private int sampleRate = 44100;

        public Builder setBitrate(int minBitrate, int maxBitrate) {
            this.minBitrate = minBitrate;
            this.maxBitrate = maxBitrate;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }
    }
}
