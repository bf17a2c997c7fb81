/*
 * Once the media player has prepared the video, hides the loading indicator and starts playback,
 * so playback begins only after preparation completes.
 */
package cn.dorvebex.android.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final ViewVideoActivity activity;

    VideoPreparedListener(ViewVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.progressView.setVisibility(View.GONE);
        activity.videoView.start();
    }
}
