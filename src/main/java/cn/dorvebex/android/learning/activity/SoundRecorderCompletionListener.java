/*
 * Calls SoundRecorderActivity's stopPlayback once the media player reports that it reached the
 * end; the player passed in is not used.
 */
package cn.dorvebex.android.learning.activity;

import android.media.MediaPlayer;

class SoundRecorderCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundRecorderActivity activity;

    SoundRecorderCompletionListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayback();
    }
}
