// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvrtmp.audioaec;

/** Noise suppression; there is no native denoiser in this build, so audio passes through unchanged. */
public class AudioAEC {
    public void InitAudioDeNose(int frameSize, int sampleRate, int channels) {
    }

    public void AudioDeNose44KL(byte[] pcm) {
    }

    public void ExitAudioDeNose() {
    }
}
