// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.stream.packer;

/** Packs encoded audio and video for the sender. */
public interface Packer {
    class Builder implements Packer {
        private int sampleRate;
        private int sampleSize;
        private boolean stereo;

        public Builder configure(int sampleRate, int sampleSize, boolean stereo) {
            this.sampleRate = sampleRate;
            this.sampleSize = sampleSize;
            this.stereo = stereo;
            return this;
        }
    }
}
