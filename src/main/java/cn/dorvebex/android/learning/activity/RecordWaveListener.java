package cn.dorvebex.android.learning.activity;

// 录音监听，更新音波状态
class RecordWaveListener implements com.zlw.main.recorderlib.recorder.a.b_2 {
    final SoundRecorderActivity activity;

    RecordWaveListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards each raw audio buffer to the wave view for drawing.
     */
    @Override
    public void a(byte[] data) {
        this.activity.audioView.setWaveData(data);
    }
}
