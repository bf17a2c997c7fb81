/*
 * Chronometer tick callback for the sound recorder's countdown display.
 */
package cn.dorvebex.android.learning.activity;

import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.Chronometer;

// 倒计时：shows the recording time left out of maxRecordMillis.
class CountdownChronometerTickListener implements Chronometer.OnChronometerTickListener {
    final SoundRecorderActivity activity;

    CountdownChronometerTickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // With a 60000 ms limit and 15500 ms elapsed since recordChronometer's base, 44500 ms
        // remain.
        long left = activity.maxRecordMillis - (SystemClock.elapsedRealtime() - activity.recordChronometer.getBase());
        // Negative values clamp to zero, and whole seconds are formatted, so 44500 shows as 00:44.
        chronometer.setText(DateUtils.formatElapsedTime(Math.max(left, 0) / 1000));
    }
}
