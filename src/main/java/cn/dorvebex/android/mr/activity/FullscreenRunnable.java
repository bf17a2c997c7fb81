/*
 * Puts the message detail screen into fullscreen landscape by hiding its action and header
 * layouts, requesting landscape if it is not already set, and setting the window fullscreen flag.
 */
package cn.dorvebex.android.mr.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

class FullscreenRunnable implements Runnable {
    final MessageDetailActivity.JsBridge fullscreenHolder;
    final int requestedFlags;

    FullscreenRunnable(MessageDetailActivity.JsBridge holder,int paramInt) {
        fullscreenHolder = holder;
        requestedFlags = paramInt;
    }

    @Override
    public void run() {
        fullscreenHolder.messageActivity.actionLayout.setVisibility(View.GONE);

        fullscreenHolder.messageActivity.headerLayout.setVisibility(View.GONE);

        // 强制为横屏
        if (fullscreenHolder.messageActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fullscreenHolder.messageActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The flag is set only when requestedFlags lacks FLAG_FULLSCREEN: 0 gets it set, while a
        // value already holding it leaves the window as is.
        if ((requestedFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            fullscreenHolder.messageActivity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
