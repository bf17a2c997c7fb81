package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.common.util.ToastUtil;

// 录音状态回调
class RecorderStateCallback implements com.zlw.main.recorderlib.recorder.a.e_2 {
    final SoundRecorderActivity activity;

    RecorderStateCallback(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean recording) {
        activity.isRecording = recording;
    }

    @Override
    public void a(String error) {
        ToastUtil.showToast(activity, error);
    }
}
