/*
 * Reacts to share results posted to the web screen. On success (what 1) it shows a toast, records
 * the platform name as the share source, and starts a new ShareTask with the screen's source
 * details. Cancel, error and any other codes are ignored.
 */
package cn.dorvebex.android.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.task.ShareTask;

class ShareResultHandler extends Handler {

    private final ViewWebActivity activity;

    ShareResultHandler(ViewWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 成功
                ToastUtil.showToast(activity, "分享成功");
                // obj is the platform name set by the success callback. A value that is not a
                // String would throw ClassCastException here.
                activity.shareSource = (String) msg.obj;

                // A running task is cancelled before the new one replaces it, so only the newest
                // task started here stays live.
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                }

                activity.loadTask = new ShareTask(activity.context, activity.pauseTime,
                        activity.sourceType, activity.sourceId, 0, activity.shareScene, activity.shareSource, null);
                activity.loadTask.execute(true);
                break;
            default:
                break;
        }
    }
}
