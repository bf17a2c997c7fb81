/*
 * Turns share SDK callbacks into messages for the case detail activity's handler. Success sends
 * code 1 with the platform name as the object. Cancel sends an empty code 2. An error prints the
 * stack trace and sends code 3 with the throwable's message.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 监听分享事件
 */
class ShareActionListener implements PlatformActionListener {
    final CaseDetailActivity activity;

    ShareActionListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    //取消
    @Override
    public void onCancel(Platform platform, int action) {
        // No platform or action data travels with a cancel, only the code.
        activity.handler.sendEmptyMessage(2);
    }

    //成功
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        activity.handler.sendMessage(msg);
    }

    //失败
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 操作失败的处理代码
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        // The error's message is the only payload and may be null.
        msg.obj = t.getMessage();
        activity.handler.sendMessage(msg);
    }
}
