/*
 * Reacts to share outcomes posted by ShareActionListener and WechatShareTimeoutRunnable. On a
 * success message it shows a toast, starts a ListLoadTask that reports the share for this
 * guideline, and sends a guideShare event with channel, business and price properties to Sensors
 * Data. Messages with any other what code are ignored.
 */
package cn.dorvebex.android.guideline.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.task.ListLoadTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

class ShareResultHandler extends Handler {
    final GuidelineDetailActivity activity;

    ShareResultHandler(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 成功
            case 1:
                ToastUtil.showToast(activity, "分享成功");
                // obj is the channel name: the platform name from ShareActionListener, or "Wechat"
                // from WechatShareTimeoutRunnable. It is kept in unusedText2 for both the task and
                // the event.
                activity.unusedText2 = (String) msg.obj;
                // A previous report task is cancelled before its reference is replaced.
                // THREAD_POOL_EXECUTOR lets the new task run alongside other AsyncTasks instead of
                // queueing on the serial executor.
                if (activity.collectTaskRef != null) {
                    activity.collectTaskRef.cancel(true);
                }
                // share count
                activity.collectTaskRef = new ListLoadTask(activity.activity,
                        activity.bizTypeName,
                        String.valueOf(activity.subType),
                        activity.guidelineId,
                        activity.shareSource,
                        activity.unusedText2, null);
                activity.collectTaskRef.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // 统计私有字段
                String event = AnalyticsEvents.guideShare;
                JSONObject propertie = null;
                try {
                    propertie = new JSONObject();
                    propertie.put("share_channel", activity.unusedText2);
                    propertie.put("biz_id", activity.bizId);
                    propertie.put("biz_type", activity.subType);
                    // Branch fields are added only for a positive branchId, and is_free is 1 or 0
                    // from DocumentHelper.isFreePrice on payMoney. If any put throws
                    // JSONException, the trace is printed and no event is tracked.
                    if (activity.branchId > 0) {
                        propertie.put("branch_id", activity.branchId);
                        propertie.put("branch_name", activity.branchName);
                    }
                    if (DocumentHelper.isFreePrice(activity.guideline.payMoney)) {
                        propertie.put("is_free", 1);
                    } else {
                        propertie.put("is_free", 0);
                    }
                    // 神策统计
                    SensorsDataAPI.sharedInstance(activity.activity)
                            .track(event, propertie);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
