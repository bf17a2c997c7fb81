// Stand-in for RecorderLib (com.zlw.main.recorderlib): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/** Receives the finished recording (the PCM file). */
public interface RecordResultListener {
    void onResult(File file);
}
