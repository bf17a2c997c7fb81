/*
 * Starts playback as soon as the MediaPlayer reports it is prepared. This callback does not use
 * the stored popup controller.
 */
package cn.dorvebex.android.widget;

import android.media.MediaPlayer;

/**
 * 准备就绪，开始播放。
 * 
 *
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final WordAudioPopup controller;

	PlayerPreparedListener(WordAudioPopup controller) {
		this.controller = controller;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}
}
