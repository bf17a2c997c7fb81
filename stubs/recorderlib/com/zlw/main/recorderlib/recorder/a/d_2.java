// Stand-in for RecorderLib (com.zlw.main.recorderlib, short names): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.a;

/** Receives the loudness of each buffer, in dB (0 for silence). */
public interface d_2 {
    void a(int soundSize);
}
