/*
 * Success callback for the share report: it clears the activity's pending action and shows the
 * server's msg text as a toast when present.
 */
package cn.dorvebex.android.learning.activity;

import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

/** 分享上报（ShareTask）成功回调：有奖励提示时显示。 */
class NewsDetailTaskSuccessListener implements TaskSuccessListener {

    final NewsDetailActivity activity;

    NewsDetailTaskSuccessListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject json) {
        // Reset to 0 on every success, whether or not a message follows.
        activity.pendingAction = 0;
        String msg = json.optString("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(activity, msg);
        }
    }
}
