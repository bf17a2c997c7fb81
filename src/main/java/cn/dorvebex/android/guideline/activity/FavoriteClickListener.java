/*
 * Click handler that toggles whether the current guideline is in the user's favorites. Without a
 * guideline it only tracks the click. Without a dbHelper it shows a network error toast, and
 * without a stored user token it opens the login screen for result with request code 1. Otherwise
 * it cancels any earlier task of the same kind and starts a new add or remove task keyed by main
 * type 8, the activity's subType and bizId. It then reports a collect event to Baidu stats and
 * Sensors Analytics, and a FavoriteToggleListener updates the collected state once the task
 * succeeds.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.dorvebex.android.intent.LoginHelper;

class FavoriteClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;

    FavoriteClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.guideline == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (activity.dbHelper == null) {
            ToastUtil.showToast(activity, NetworkUtil.getErrorMessage());
        } else {
            // The token is reread from preferences on every click, so a login finished in between
            // is picked up without restarting the activity.
            activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (TextUtils.isEmpty(activity.userToken)) {
                Intent intent = LoginHelper.loginIntent(activity.activity, "guideline_detail", null, null);
                // loginIntent may return null, in which case nothing is started.
                if (intent != null)
                    activity.startActivityForResult(intent, 1);
            } else {
                FavoriteToggleListener taskListener = new FavoriteToggleListener(this);
                // collected above zero leads to the remove task and zero leads to the add task;
                // FavoriteToggleListener sets it to 1 or 0 after success.
                if (activity.collected > 0) {
                    // Cancelling the previous task keeps only the latest request running when the
                    // button is tapped repeatedly.
                    if (activity.removeCollectTask != null)
                        activity.removeCollectTask.cancel(true);
                    activity.removeCollectTask = new RemoveCollectTask(activity.activity,
                            activity.collectButton, 8, activity.subType, activity.bizId, taskListener);
                    activity.removeCollectTask.execute();
                } else {
                    ResourceItem ri = new ResourceItem();
                    ri.resourceMainType = 8;
                    ri.resourceSubType = activity.subType;
                    ri.resourceId = activity.bizId;
                    ri.title = activity.guideline.title;
                    if (activity.addCollectTask != null)
                        activity.addCollectTask.cancel(true);
                    activity.addCollectTask = new AddCollectTask(activity.activity, activity.collectButton,
                            ri, activity.dbHelper, taskListener);
                    activity.addCollectTask.execute();
                }
                // Analytics are sent when the task is started, not when it succeeds, so a toggle
                // that later fails is still counted.
                StatService.onEvent(activity.activity, AnalyticsEvents.guideCollect, "guideline", 1);
                try {
                    JSONObject sensor = new JSONObject();
                    sensor.put("biz_type", activity.subType);
                    sensor.put("biz_id", activity.bizId);
                    // Branch fields are added only for a positive branchId.
                    if (activity.branchId > 0) {
                        sensor.put("branch_id", activity.branchId);
                        sensor.put("branch_name", activity.branchName);
                    }
                    // is_free is 1 when DocumentHelper.isFreePrice accepts payMoney, and 0
                    // otherwise.
                    if (DocumentHelper.isFreePrice(activity.guideline.payMoney)) sensor.put("is_free", 1);
                    else sensor.put("is_free", 0);
                    SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.guideCollect, sensor);
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
