/*
 * Passes share SDK results to the detail activity's handler as message codes: 1 for success with
 * the platform name, 2 for cancel, and 3 for error with its message. Posting through the handler
 * runs the follow-up work on the handler's own thread.
 */
package cn.dorvebex.android.group.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ArgueDetailShareCallback implements PlatformActionListener {
    final ArgueDetailActivity activity;

    ArgueDetailShareCallback(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message message = new Message();
        message.what = 1;
        // The platform name becomes the share channel recorded by the handler.
        message.obj = platform.getName();

        this.activity.handler.sendMessage(message);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();

        Message message = new Message();
        message.what = 3;
        // getMessage can be null, so obj may be null for code 3.
        message.obj = throwable.getMessage();

        this.activity.handler.sendMessage(message);
    }
}
