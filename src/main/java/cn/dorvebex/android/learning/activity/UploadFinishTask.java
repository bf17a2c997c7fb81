package cn.dorvebex.android.learning.activity;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs on the Timer thread after a successful upload and closes the recorder with RESULT_OK.
 */
class UploadFinishTask extends TimerTask {
    final SoundRecorderActivity activity;

    UploadFinishTask(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
