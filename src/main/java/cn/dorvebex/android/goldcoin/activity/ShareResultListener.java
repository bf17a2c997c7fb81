/*
 * Share SDK callback that turns each share outcome into a Message on the host's handler, so the
 * result is handled on that handler's thread. It sends 2 for cancel, 1 with the platform name for
 * success, and 3 with the error text for failure.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {

    final GoldCoinTaskListActivity hostActivity;

    ShareResultListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        hostActivity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = 1;
        // The platform name becomes msg.obj, which a what == 1 handler can read as a String.
        msg.obj = arg0.getName();
        hostActivity.handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        arg2.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = arg2.getMessage();
        hostActivity.handler.sendMessage(msg);
    }

}
