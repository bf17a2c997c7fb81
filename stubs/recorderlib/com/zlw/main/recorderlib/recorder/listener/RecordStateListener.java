// Stand-in for RecorderLib (com.zlw.main.recorderlib): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.listener;

/** Receives recording state changes: onStateChange(true) when recording starts, onStateChange(false) when it stops, onError(message) on an error. */
public interface RecordStateListener {
    void onStateChange(boolean recording);

    void onError(String error);
}
