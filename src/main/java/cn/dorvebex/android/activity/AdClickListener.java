/*
 * Handles a tap on the ad shown by LoadingActivity. With no target URL it only records the click.
 * Otherwise it reports the click through UserActionTask, Baidu Mobstat and Sensors Data, resolves
 * the URL into an intent, opens it tagged as coming from the loading ad, and then finishes the
 * loading activity.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.UserActionTask;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AdClickListener implements View.OnClickListener {
    final LoadingActivity activity;

    AdClickListener(LoadingActivity a) {
        activity = a;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A null or empty URL means there is nothing to open, so the loading screen stays and its
        // scheduled messages still run.
        if (TextUtils.isEmpty(activity.targetUrl)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 统计广告点击
        UserActionTask statTask = new UserActionTask(activity.coverId, "dorvebex", "click");
        statTask.execute();
        // 百度统计
        HashMap<String, String> baiduEvent = new HashMap<>();
        baiduEvent.put("url", activity.targetUrl);
        StatService.onEvent(activity.activity, AnalyticsEvents.homeKaipingClick, "LoadingActivity", 1, baiduEvent);
        // 神策统计
        try {
            JSONObject object = new JSONObject();
            object.put("url", activity.targetUrl);
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeKaipingClick, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = UrlIntentResolver.resolveUrlIntent(activity.activity, activity.openType, "quick", activity.targetUrl, activity.miniProgram, "kaiping");
        if (intent != null) {
            // Removing pending message 2 stops the delayed handler from starting user info sync
            // after the ad target has opened.
            activity.delayHandler.removeMessages(2);
            // 添加启动来源标识
            Bundle originBundle = intent.getExtras();
            // Merging into the existing extras keeps whatever the resolver put in the intent and
            // only adds the from marker.
            if (originBundle == null) {
                originBundle = new Bundle();
            }
            originBundle.putString("from", "ad_loading");
            intent.putExtras(originBundle);
            activity.startActivity(intent);
        }
        // Runs even when no intent was resolved, so the loading screen closes either way.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
