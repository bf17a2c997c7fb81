/*
 * Turns share outcome callbacks into messages on the news detail activity's handler, so the
 * activity handles them on that handler's thread. Success sends what=1 with the platform name,
 * cancel sends what=2, and failure sends what=3 with the error text.
 */
package cn.dorvebex.android.learning.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {
    final NewsDetailActivity activity;

    ShareResultListener(NewsDetailActivity newsDetailActivity) {
        activity = newsDetailActivity;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        // getMessage can be null, so the handler may receive a null obj for what=3.
        msg.obj = throwable.getMessage();
        activity.handler.sendMessage(msg);
    }
}
