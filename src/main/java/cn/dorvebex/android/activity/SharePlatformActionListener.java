/*
 * Turns ShareSDK share callbacks into messages for the web screen's handler. Success sends what 1
 * with the platform name, cancel sends what 2, and failure sends what 3 with the error message.
 * Posting to the handler moves the follow-up work onto the handler's looper thread.
 */
package cn.dorvebex.android.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class SharePlatformActionListener implements PlatformActionListener {

    private final ViewWebActivity activity;

    SharePlatformActionListener(ViewWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        // getMessage can return null, so obj may be null for what 3.
        msg.obj = t.getMessage();
        activity.handler.sendMessage(msg);
    }
}
