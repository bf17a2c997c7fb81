/*
 * Handles the end of a recording in two steps. It first posts message 0 to the static
 * uploadHandler, creating a RecordingHandler around itself if none exists. Then, when a file is
 * given, it stores the file's path and derives a .wav path beside it. It runs the recorder library
 * call with those paths and the recorder's channel count, sample rate and encoding, and finally
 * prepares the playback seek bar.
 */
package cn.dorvebex.android.learning.activity;

import android.os.Message;

import java.io.File;

// 录音完成监听
class RecordingFinishListener implements com.zlw.main.recorderlib.recorder.listener.RecordResultListener {
    final SoundRecorderActivity activity;

    RecordingFinishListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(File file) {
        Message message = new Message();
        // 0 is the only message code RecordingHandler acts on.
        message.what = 0;
        // The handler is created once and kept in a static field, so later results reuse the
        // handler built around the first listener.
        if (SoundRecorderActivity.uploadHandler == null) {
            SoundRecorderActivity.uploadHandler = new RecordingHandler(this);
        }
        SoundRecorderActivity.uploadHandler.sendMessage(message);

        // A null file still gets the message above but leaves the paths and the seek bar
        // untouched.
        if (file != null) {
            this.activity.recordPath = file.getAbsolutePath();
            // Drops the last four characters and appends .wav, so /a/rec.pcm becomes /a/rec.wav.
            // This holds only for paths ending in a four-character extension.
            this.activity.playPath = this.activity.recordPath.substring(0, this.activity.recordPath.length() - 4) + ".wav";

            try {
                // Conversion errors are logged and the seek bar is then not set up.
                com.zlw.main.recorderlib.recorder.b.a_2.a(this.activity.recordPath, this.activity.playPath, this.activity.recorder.getRecordConfig().getChannelCount(), this.activity.recorder.getRecordConfig().getSampleRate(), this.activity.recorder.getRecordConfig().getRealEncoding());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // 初始化播放器 seekbar
            this.activity.initSeekBar();
            // Both paths are printed to standard output only after the library call succeeded.
            System.out.println("录音文件路径PCM：" + this.activity.recordPath);
            System.out.println("录音文件路径WAV：" + this.activity.playPath);
        }
    }
}
