/*
 * Passes ShareSDK callbacks to the detail activity's handler as messages. Cancel posts code 2,
 * completion posts code 1 with the platform's name, and error posts code 3 with the exception's
 * message.
 */
package cn.dorvebex.android.meeting.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class SharePlatformListener implements PlatformActionListener {

    final MeetingDetailActivity activity;

    SharePlatformListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable e) {
        // The stack trace is printed before the message is built. msg.obj is null when the
        // exception carries no message.
        e.printStackTrace();
        //分享错误
        Message msg = new Message();
        msg.what = 3;
        msg.obj = e.getMessage();
        activity.handler.sendMessage(msg);
    }
}
