/*
 * Handles share results posted to the detail activity's handler. Only code 1 shows a toast; codes
 * 2 and 3 from SharePlatformListener arrive here and cause no action.
 */
package cn.dorvebex.android.meeting.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.common.util.ToastUtil;

class ShareResultHandler extends Handler {

    final MeetingDetailActivity activity;

    ShareResultHandler(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // 	分享成功
            ToastUtil.showToast(activity, "分享成功");
        }
    }
}
