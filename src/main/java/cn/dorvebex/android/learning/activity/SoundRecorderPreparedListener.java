/*
 * Starts playback on the activity's mediaPlayer as soon as it finishes preparing.
 */
package cn.dorvebex.android.learning.activity;

import android.media.MediaPlayer;

class SoundRecorderPreparedListener implements MediaPlayer.OnPreparedListener {
    final SoundRecorderActivity activity;

    SoundRecorderPreparedListener(SoundRecorderActivity recorderActivity) {
        this.activity = recorderActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.mediaPlayer.start();
    }
}
