/*
 * Handler for share results on the news detail screen. A success message either reports the share
 * through a ShareTask built from the share fields stored on the activity, or, for a user without
 * an id, marks a pending action; cancel and failure messages only show a toast.
 */
package cn.dorvebex.android.learning.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.task.ShareTask;

/** 分享结果处理：1 成功（上报分享），2 取消，3 失败。 */
class NewsDetailHandler extends Handler {

    private final NewsDetailActivity activity;

    NewsDetailHandler(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 成功
                ToastUtil.showToast(activity, "分享成功");
                // Only a positive userId counts as logged in here; zero or a negative value sets
                // pendingAction to 1.
                if (activity.userId > 0) {
                    // Any earlier share report is cancelled before this one replaces it.
                    if (activity.shareTask != null) {
                        activity.shareTask.cancel(true);
                    }
                    activity.shareTask = new ShareTask(activity.context, activity.timestamp, activity.category, null,
                            activity.contentId, activity.shareType, activity.shareUrl, activity.taskSuccessListener);
                    activity.shareTask.execute(true);
                } else {
                    // 未登录时登录后再上报
                    activity.pendingAction = 1;
                }
                break;
            case 2:
                ToastUtil.showToast(activity, "分享已取消");
                break;
            case 3:
                ToastUtil.showToast(activity, "分享失败");
                break;
            default:
                break;
        }
    }
}
