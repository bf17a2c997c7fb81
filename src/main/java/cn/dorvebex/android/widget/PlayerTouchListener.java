/*
 * Calls the popup controller's playAudio when a touch on the view with id player is released.
 * ACTION_DOWN on that view does nothing, and returning false leaves the event to other handlers.
 */
package cn.dorvebex.android.widget;

import android.view.MotionEvent;
import android.view.View;

import cn.dorvebex.android.R;

/**
 * 点击播放按钮，开始尝试播放。
 * 
 * 
 */
class PlayerTouchListener implements View.OnTouchListener {

	final WordAudioPopup controller;

	PlayerTouchListener(WordAudioPopup controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (R.id.player == view.getId()) {
			}
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				&& R.id.player == view.getId()) {
			controller.playAudio();
		}
		return false;
	}
}
