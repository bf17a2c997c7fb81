/*
 * Opens the message list screen for latest activities. The notice_type extra tells that screen
 * which list to show and is set to 2 here, where the system-notice and interaction listeners use 1
 * and 3. The click is then logged under accountHomeMessageClick in Baidu with a type map and in
 * Sensors with a JSON property. Both carry the same "最新活动" label, so the two trackers can be
 * compared.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新活动入口的监听器
 */
class LatestActivityClickListener implements View.OnClickListener {
    final UserMessageActivity activity;

    LatestActivityClickListener(UserMessageActivity activity) {this.activity = activity;}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity, UserMessageListOneActivity.class);
        Bundle bundle = new Bundle();
        // 2 selects the latest-activity list in UserMessageListOneActivity.
        bundle.putInt("notice_type", 2);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "最新活动");
        // The map is sent as custom attributes; the label argument is the screen name, not the
        // notice type.
        StatService.onEvent(
                activity.activity,
                AnalyticsEvents.accountHomeMessageClick,
                "UserMessageActivity",
                1,
                map
        );
        // 神策
        try {
            // Only put can throw JSONException here; if it does, the Sensors event is skipped, but
            // the click is still tracked below.
            JSONObject properties = new JSONObject();
            properties.put("type", "最新活动");
            SensorsDataAPI.sharedInstance(activity.activity).track(
                    AnalyticsEvents.accountHomeMessageClick, properties
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
