/*
 * Calls SoundRecorderActivity's stopPlayback when the media player finishes a recording; the
 * player argument passed in is not used.
 */
package cn.dorvebex.android.learning.activity;

import android.media.MediaPlayer;

// 录音播放监听器
class SoundRecorderPlaybackListener implements MediaPlayer.OnCompletionListener {
    final SoundRecorderActivity activity;

    SoundRecorderPlaybackListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayback();
    }
}
