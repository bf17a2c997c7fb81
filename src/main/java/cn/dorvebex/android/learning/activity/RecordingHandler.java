/*
 * Binds to the looper of the thread that builds it, since the no-argument super() takes the
 * current looper. For message 0 it closes the upload dialog if one exists, sets countdownSeconds
 * to 1 and starts the activity's limit timer with 2000 ms.
 */
package cn.dorvebex.android.learning.activity;

import android.os.Handler;
import android.os.Message;

// 录音完成处理
class RecordingHandler extends Handler {
    final RecordingFinishListener recordingListener;

    RecordingHandler(RecordingFinishListener listener) {
        super();
        this.recordingListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 0) {
            if (recordingListener.activity.uploadDialog != null) {
                recordingListener.activity.uploadDialog.dismiss();
            }
            recordingListener.activity.countdownSeconds = 1;
            recordingListener.activity.startLimitTimer(2000L);
        }
    }
}
