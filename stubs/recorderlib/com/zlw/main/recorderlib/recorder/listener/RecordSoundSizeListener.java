// Stand-in for RecorderLib (com.zlw.main.recorderlib): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.listener;

/** Receives the loudness of each buffer, in dB (0 for silence). */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
