// Stand-in for RecorderLib (com.zlw.main.recorderlib, short names): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.a;

/** Receives each recorded PCM buffer. */
public interface b_2 {
    void a(byte[] data);
}
