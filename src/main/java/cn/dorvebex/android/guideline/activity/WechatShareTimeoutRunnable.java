/*
 * Runnable that checks activity.resumed. If it is still false when this runs, it posts a what = 1
 * message with channel "Wechat", the same success message ShareActionListener sends.
 */
package cn.dorvebex.android.guideline.activity;

import android.os.Message;
import android.util.Log;

class WechatShareTimeoutRunnable implements Runnable {
    final GuidelineDetailActivity activity;

    WechatShareTimeoutRunnable(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.resumed) {
            Log.i("TAG", "分享成功，留在微信");
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "Wechat";
            activity.uiHandler.sendMessage(msg);
        }
    }
}
