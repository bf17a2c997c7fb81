/*
 * Recorder listener that copies the recording state into the activity's isRecording flag and shows
 * error text as a toast.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.common.util.ToastUtil;

// 录音状态回调
class RecorderStateCallback implements com.zlw.main.recorderlib.recorder.listener.RecordStateListener {
    final SoundRecorderActivity activity;

    RecorderStateCallback(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChange(boolean recording) {
        // RecordChronometerTickListener reads this flag to decide whether to stop automatically.
        activity.isRecording = recording;
    }

    @Override
    public void onError(String error) {
        ToastUtil.showToast(activity, error);
    }
}
