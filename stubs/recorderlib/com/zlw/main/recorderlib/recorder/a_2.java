// Stand-in for RecorderLib (com.zlw.main.recorderlib, short names): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

/** Recording format: a(int) sets the AudioFormat encoding, b(int) the sample rate; b() sample rate, c() bits per sample, g() channel count. */
public class a_2 {
    public enum a_3 {
        PCM
    }

    public a_3 format = a_3.PCM;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    int sampleRate = 16000;

    public void a(int encoding) {
        this.encoding = encoding;
    }

    public void b(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int b() {
        return sampleRate;
    }

    public int c() {
        return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /** Recording is mono. */
    public int g() {
        return 1;
    }
}
