/*
 * Hands each chunk of recorder data unchanged to the activity's audioView through setWaveData.
 * Nothing is kept in this listener.
 */
package cn.dorvebex.android.learning.activity;

// 录音监听，更新音波状态
class RecordWaveListener implements com.zlw.main.recorderlib.recorder.listener.RecordDataListener {
    final SoundRecorderActivity activity;

    RecordWaveListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(byte[] data) {
        this.activity.audioView.setWaveData(data);
    }
}
