package cn.dorvebex.android.learning.activity;

import android.util.Log;

// 录音音量变化回调: the screen shows the wave (RecordWaveListener), the level is only logged.
class VolumeChangeCallback implements com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener {
    final SoundRecorderActivity activity;

    VolumeChangeCallback(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoundSize(int soundSize) {
        Log.d("SoundRecorderActivity", "volume " + soundSize);
    }
}
