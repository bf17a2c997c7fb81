// Stand-in for RecorderLib (com.zlw.main.recorderlib): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.listener;

/** Receives each recorded PCM buffer. */
public interface RecordDataListener {
    void onData(byte[] data);
}
