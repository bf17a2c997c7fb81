/*
 * Converts the share SDK's result callbacks into Messages for the detail activity's handler.
 * Completion sends code 1 with the platform name, failure sends code 3 with the error message, and
 * cancel sends code 2 with no payload.
 */
package cn.dorvebex.android.gift.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class SharePlatformActionListener implements PlatformActionListener {
    final GiftDetailActivity activity;

    SharePlatformActionListener(GiftDetailActivity a) {
        this.activity = a;
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The platform name travels as obj so that the receiving handler can read it.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        this.activity.handler.sendMessage(msg);
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public void onError(Platform platform, int i, Throwable t) {
        // The stack trace is printed before the message is sent; getMessage may be null, and then
        // obj is null.
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = t.getMessage();
        this.activity.handler.sendMessage(msg);
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public void onCancel(Platform platform, int i) {
        this.activity.handler.sendEmptyMessage(2);
    }
}
