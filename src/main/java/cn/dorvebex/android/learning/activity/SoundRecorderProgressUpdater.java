/*
 * Advances the playback seek bar and elapsed-time label, then reschedules itself through
 * activity.scheduleProgress. Once activity.mediaPlayer is null it stops rescheduling, which ends
 * the loop.
 */
package cn.dorvebex.android.learning.activity;

import java.util.concurrent.TimeUnit;

class SoundRecorderProgressUpdater implements Runnable {

    final SoundRecorderActivity activity;

    SoundRecorderProgressUpdater(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer != null) {
            int mCurrentPosition = activity.mediaPlayer.getCurrentPosition();

            activity.playSeekBar.setProgress(mCurrentPosition);

            long minutes = TimeUnit.MILLISECONDS.toMinutes((long) mCurrentPosition);
            // Seconds are the remainder after whole minutes. For example, 75500 ms gives 1 minute
            // and 75 - 60 = 15 seconds, shown as "01:15".
            long seconds = TimeUnit.MILLISECONDS.toSeconds((long) mCurrentPosition) - TimeUnit.MINUTES.toSeconds(minutes);

            activity.durationText.setText(String.format("%02d:%02d", minutes, seconds));
            activity.scheduleProgress();
        }
    }
}
