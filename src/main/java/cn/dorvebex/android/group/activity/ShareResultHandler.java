/*
 * Handles share results posted to the post-list activity's handler, acting only on code 1: a
 * completed share, with the platform name in obj. It shows a success toast and records the
 * platform in extraTag. It then restarts the activity's share task and report task on the
 * thread-pool executor. It also prompts for login after a Moments share when offset is 1 and no
 * token exists, and tracks a share analytics event.
 */
package cn.dorvebex.android.group.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.task.ListLoadTask;
import cn.dorvebex.android.task.ShareTask;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

// 处理分享回调结果
class ShareResultHandler extends Handler {

    final TopicPostListActivity activity;

    ShareResultHandler(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        //判断回调结果
        if (msg.what == 1) {
            ToastUtil.showToast(activity, "分享成功");
            //获取平台分享类型
            activity.extraTag = (String) msg.obj;
            if (activity.actionTask != null) {
                activity.actionTask.cancel(true);
            }
            activity.actionTask = new ShareTask(activity.activity, activity.targetId, activity.groupType, activity.groupKey, activity.topic.topicId, activity.actionType, activity.extraTag, activity.actionCallback);

            // executeOnExecutor lets the task run alongside other AsyncTasks instead of queuing on
            // the default serial executor.
            activity.actionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            //分享微信朋友圈检查登录状态
            if (activity.offset == 1 && WechatMoments.NAME.equals(activity.extraTag)) {
                if (TextUtils.isEmpty(activity.userToken)) {
                    activity.loginRefreshFlag = 1;
                    activity.showPromptDialog();
                }
            }

            if (activity.reportTask != null) {
                activity.reportTask.cancel(true);
            }
            activity.reportTask = new ListLoadTask(activity.activity, activity.groupType, activity.groupKey, activity.topic.topicId, activity.actionType, activity.extraTag, null);
            activity.reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // 统计 分享
            String eventShare = AnalyticsEvents.groupDetailShare;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("share_channel", activity.extraTag);
                jsonObject.put("biz_id", activity.topic.topicId);
                // Branch fields are added only when the topic has a branch, and a JSON error just
                // skips the event.
                if (activity.topic.branch != null) {
                    jsonObject.put("branch_id", activity.topic.branch.categoryId);
                    jsonObject.put("branch_name", activity.topic.branch.name);
                }
                SensorsDataAPI.sharedInstance(activity.activity).track(eventShare, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
