package cn.dorvebex.android.caseCommunication.activity;

import android.os.Message;

class CompressProgressListener implements com.hw.videoprocessor.util.VideoProgressListener {
    final VideoCompressTask task;

    CompressProgressListener(VideoCompressTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(float progress) {
        // The cast truncates, so 0.999 gives 99. Only exactly 1.0 reaches 100 and sends the
        // finished message.
        int progressInt = (int) (progress * 100.0F);
        Message msg = task.activity.messageHandler.obtainMessage();
        if (progressInt == 100) {
            msg.what = 1;
            msg.obj = task.videoUri;
        } else {
            msg.what = 0;
            // Progress messages carry the percent in arg1. The finished message carries the video
            // Uri in obj.
            msg.arg1 = progressInt;
        }
        task.activity.messageHandler.sendMessage(msg);
    }
}
