/*
 * Shows a toast for each share outcome posted by SharePlatformListener. On success it also records
 * the platform name and starts a ShareTask.
 */
package cn.dorvebex.android.casebook.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.task.ShareTask;
import cn.dorvebex.android.common.util.ToastUtil;

class ShareResultHandler extends Handler {

    final CaseBookWebViewActivity activity;

    ShareResultHandler(CaseBookWebViewActivity activity) {

        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ToastUtil.showToast(activity, "分享成功");

            activity.platformName = (String) msg.obj;
            // Any earlier task is cancelled, so shareTask holds one at a time. The new task gets
            // the activity's request id, source, sub id, share type and the platform name.
            if (activity.shareTask != null) {
                activity.shareTask.cancel(true);
            }
            activity.shareTask = new ShareTask(activity.context, activity.shareRequestId, activity.shareSource, activity.shareSubId, 0, activity.shareType, activity.platformName, null);
            activity.shareTask.execute(true);
        } else if (msg.what == 2) {
            ToastUtil.showToast(activity, "分享已取消");
        } else if (msg.what == 3) {
            ToastUtil.showToast(activity, "分享失败");
        }
    }
}
