/*
 * Turns share SDK callbacks into messages for the activity's ShareResultHandler. what 1 carries
 * the platform name, 2 marks a cancel, and 3 carries the error message.
 */
package cn.dorvebex.android.casebook.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class SharePlatformListener implements PlatformActionListener {

    final CaseBookWebViewActivity activity;

    SharePlatformListener(CaseBookWebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.messageHandler.sendEmptyMessage(2);
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Posting through the handler moves result handling onto the thread whose looper the
        // handler was bound to.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        activity.messageHandler.sendMessage(msg);
    }
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.getMessage();
        activity.messageHandler.sendMessage(msg);
    }
}
