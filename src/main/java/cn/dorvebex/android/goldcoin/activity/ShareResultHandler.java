/*
 * Handler for share results that acts only on what == 1. For that code it shows a success toast
 * and stores msg.obj as the host's shareText, and it ignores every other code.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.common.util.ToastUtil;

class ShareResultHandler extends Handler {

    final GoldCoinTaskListActivity hostActivity;

    ShareResultHandler(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ToastUtil.showToast(hostActivity, "分享成功");
                hostActivity.shareText = (String) msg.obj;
                break;
            default:
                break;
        }
    }

}
