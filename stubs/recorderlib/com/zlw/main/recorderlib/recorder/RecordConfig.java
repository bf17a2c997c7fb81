// Stand-in for RecorderLib (com.zlw.main.recorderlib): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

/** Recording format: setEncodingConfig(int) sets the AudioFormat encoding, setSampleRate(int) the sample rate; getSampleRate(), getRealEncoding() bits per sample, getChannelCount(). */
public class RecordConfig {
    public enum RecordFormat {
        PCM
    }

    public RecordFormat format = RecordFormat.PCM;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    int sampleRate = 16000;

    public void setEncodingConfig(int encoding) {
        this.encoding = encoding;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getRealEncoding() {
        return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /** Recording is mono. */
    public int getChannelCount() {
        return 1;
    }
}
