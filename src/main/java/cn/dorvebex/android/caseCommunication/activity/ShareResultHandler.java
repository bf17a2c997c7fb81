/*
 * Receives the share-result messages posted by ShareActionListener. It shows a "share succeeded"
 * toast for code 1, and every other code falls through the switch with no effect.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.common.util.ToastUtil;

class ShareResultHandler extends Handler {
    final CaseDetailActivity activity;
    ShareResultHandler(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //成功
                ToastUtil.showToast(activity.activity, "分享成功");
                break;
        }
    }
}
