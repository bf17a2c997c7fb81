package cn.dorvebex.android.learning.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 语音识别转文字：each message carries recognized text (obj); it is appended to the buffer of the
 * current take and shown in textEdit.
 */
class RecordHandler extends Handler {
    final SoundRecorderActivity activity;
    final StringBuffer buffer;

    RecordHandler(SoundRecorderActivity activity, StringBuffer buffer) {
        this.activity = activity;
        this.buffer = buffer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String) {
            buffer.append((String) msg.obj);
            activity.textEdit.setText(buffer.toString());
        }
    }
}
