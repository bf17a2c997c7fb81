/*
 * Toggles the favourite on a news detail screen. Before the detail has loaded it only records the
 * click. Without a saved token it opens login for a result with request code 1. Otherwise it
 * removes or adds the favourite according to detail.isCollect and reports the action to Baidu and
 * Sensors analytics. It reads and writes NewsDetailActivity's package fields, cancelling each
 * collect task before replacing it.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;

class NewsDetailActionListener implements View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailActionListener(NewsDetailActivity a) {
        activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The token is re-read on every click, so a login finished elsewhere is picked up without
        // a restart.
        activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent intent = LoginHelper.loginIntent(activity.context, "horizon_news_detail", null, null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The category sets the sub type: "classical" gives 2, "research" gives 4, and anything
        // else, including null, gives 1. The same value is used for removal and for the new
        // ResourceItem.
        int subType = 1;
        if ("classical".equals(activity.category)) {
            subType = 2;
        } else if ("research".equals(activity.category)) {
            subType = 4;
        }

        AnswerPraiseTaskListener taskListener = new AnswerPraiseTaskListener(this);
        // Any positive isCollect counts as already collected and leads to removal.
        if (activity.detail.isCollect > 0) {
            if (activity.removeCollectTask != null) {
                activity.removeCollectTask.cancel(true);
            }
            activity.removeCollectTask = new RemoveCollectTask(activity.context, null, 1, subType, activity.detail.contentId, taskListener);
            activity.removeCollectTask.execute();
        } else {
            if (activity.userToken == null) {
                ToastUtil.showToast(activity, NetworkUtil.getErrorTip());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ResourceItem item = new ResourceItem();
            item.resourceMainType = 1;
            item.resourceSubType = subType;
            item.resourceId = activity.contentId;
            item.title = activity.detail.title;
            if (activity.addCollectTask != null) {
                activity.addCollectTask.cancel(true);
            }
            activity.addCollectTask = new AddCollectTask(activity.context, null, item, activity.appDao, taskListener);
            activity.addCollectTask.execute();

        }
        // Analytics are sent for both adding and removing, right after the task starts rather than
        // when it finishes. Branch fields are added only when the detail has a branch.
        String eventId = AnalyticsEvents.newsCollect;
        HashMap<String, String> map = new HashMap<>();
        map.put("cat", activity.category);
        StatService.onEvent(activity.context, eventId, "cms", 1, map);
        try {
            JSONObject properties = new JSONObject();
            properties.put("cat", activity.category);
            properties.put("biz_id", activity.contentId);
            if (activity.detail.branch != null) {
                properties.put("branch_id", activity.branchId);
                properties.put("branch_name", activity.branchName);
            }
            SensorsDataAPI.sharedInstance(activity.context).track(eventId, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each exit path calls trackViewOnClick once, so every click is recorded whether or not a
        // task started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
