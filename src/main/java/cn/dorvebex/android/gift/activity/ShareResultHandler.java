/*
 * Reacts only to message code 1, showing a share-success toast and storing the message object as
 * shareText; every other code is ignored.
 */
package cn.dorvebex.android.gift.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.common.util.ToastUtil;

class ShareResultHandler extends Handler {
    final GiftDetailActivity activity;

    ShareResultHandler(GiftDetailActivity a) {
        this.activity = a;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ToastUtil.showToast(this.activity, "分享成功");
            // The cast requires obj to be a String or null.
            this.activity.shareText = (String) msg.obj;
        }
    }
}
