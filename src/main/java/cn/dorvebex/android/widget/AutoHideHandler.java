/*
 * Hides the popup only if at least 5000 ms have passed since the controller's lastShowTime when a
 * message is handled, so a message queued before a newer show does nothing.
 */
package cn.dorvebex.android.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 检测悬浮窗口是否闲置5s，是则隐藏悬浮窗口。
 * 
 *
 */
class AutoHideHandler extends Handler {

	final WordAudioPopup controller;

	AutoHideHandler(WordAudioPopup controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message message) {
		if (System.currentTimeMillis() - controller.lastShowTime >= 5000) {
			controller.hidePopup();
		}
	}
}
