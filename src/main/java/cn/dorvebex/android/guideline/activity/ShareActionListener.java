/*
 * Receives share outcomes from the share SDK and forwards each one to activity.uiHandler as a
 * Message. Its what code tells the outcomes apart: 1 for success, 2 for cancel and 3 for error.
 */
package cn.dorvebex.android.guideline.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
    final GuidelineDetailActivity activity;

    ShareActionListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // 取消
        activity.uiHandler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // 成功
        Message msg = new Message();
        // what = 1 is the case ShareResultHandler treats as success. The platform name in obj
        // becomes the share channel it reports.
        msg.what = 1;
        msg.obj = plat.getName();
        activity.uiHandler.sendMessage(msg);

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // 分享失败
        arg2.printStackTrace();
        Message msg = new Message();
        // On error, obj carries the exception's message instead of a channel name.
        msg.what = 3;
        msg.obj = arg2.getMessage();
        activity.uiHandler.sendMessage(msg);
    }
}
