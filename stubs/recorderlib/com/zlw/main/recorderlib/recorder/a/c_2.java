// Stand-in for RecorderLib (com.zlw.main.recorderlib, short names): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.a;

import java.io.File;

/** Receives the finished recording (the PCM file). */
public interface c_2 {
    void a(File file);
}
