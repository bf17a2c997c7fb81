/*
 * Keeps the sound recorder's player and its time label in step with the seek bar, whose progress
 * is used as a position in milliseconds. A user change stops the activity's periodic progress
 * updater, seeks the player and writes the position as mm:ss, then restarts the updater through
 * scheduleProgress. If no player exists yet, a user change prepares one at that position instead.
 */
package cn.dorvebex.android.learning.activity;

import android.widget.SeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.TimeUnit;

class SoundRecorderSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SoundRecorderActivity activity;

    SoundRecorderSeekListener(SoundRecorderActivity recorderActivity) {
        this.activity = recorderActivity;
    }

    //当进度发生改变时会执行的事件
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes that don't come from the user are ignored, so only drags and taps seek.
        if (this.activity.mediaPlayer != null && fromUser) {
            this.activity.mediaPlayer.seekTo(progress);
            this.activity.uiHandler.removeCallbacks(this.activity.progressTicker);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(this.activity.mediaPlayer.getCurrentPosition());
            // Seconds are the remainder after whole minutes: 125000 ms gives 2 minutes and 125 -
            // 120 = 5 seconds, shown as 02:05.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(this.activity.mediaPlayer.getCurrentPosition()) -
                    TimeUnit.MINUTES.toSeconds(minutes);
            this.activity.durationText.setText(String.format("%02d:%02d", minutes, seconds));
            this.activity.scheduleProgress();
        } else if (this.activity.mediaPlayer == null && fromUser) {
            this.activity.preparePlayerAt(progress);
            this.activity.scheduleProgress();
        }
    }

    //开始拖拽操作时会执行的事件
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.activity.mediaPlayer != null) {
            // Stopping the updater when a drag starts keeps it from acting during the drag.
            this.activity.uiHandler.removeCallbacks(this.activity.progressTicker);
        }
    }

    //结束拖拽操作时会执行的事件
    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.activity.mediaPlayer != null) {
            this.activity.uiHandler.removeCallbacks(this.activity.progressTicker);
            // The final thumb position is applied again when the drag ends.
            this.activity.mediaPlayer.seekTo(seekBar.getProgress());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(this.activity.mediaPlayer.getCurrentPosition());
            long seconds = TimeUnit.MILLISECONDS.toSeconds(this.activity.mediaPlayer.getCurrentPosition()) -
                    TimeUnit.MINUTES.toSeconds(minutes);
            this.activity.durationText.setText(String.format("%02d:%02d", minutes, seconds));
            this.activity.scheduleProgress();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}
