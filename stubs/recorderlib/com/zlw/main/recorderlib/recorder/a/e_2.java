// Stand-in for RecorderLib (com.zlw.main.recorderlib, short names): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.a;

/** Receives recording state changes: a(true) when recording starts, a(false) when it stops, a(message) on an error. */
public interface e_2 {
    void a(boolean recording);

    void a(String error);
}
