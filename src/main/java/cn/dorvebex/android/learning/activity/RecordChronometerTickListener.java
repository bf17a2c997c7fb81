/*
 * Per-tick callback on the sound recorder's record chronometer.
 */
package cn.dorvebex.android.learning.activity;

import android.os.SystemClock;
import android.widget.Chronometer;

// 录音计时：moves the record progress and stops the take at maxRecordMillis.
class RecordChronometerTickListener implements Chronometer.OnChronometerTickListener {
    final SoundRecorderActivity activity;

    RecordChronometerTickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Progress is a percent of the limit: 15000 ms elapsed of a 60000 ms limit gives 25.
        activity.recordProgress.setProgress((int) (elapsed * 100 / activity.maxRecordMillis));
        // Stops by clicking recordButton, so its own click handler runs; the isRecording check
        // stops later ticks from clicking it again.
        if (activity.isRecording && elapsed >= activity.maxRecordMillis) {
            activity.recordButton.performClick();
        }
    }
}
