/*
 * Opens BusinessTabActivity from the collect list, then logs the click under
 * accountHomeCollectClick with action "search" to both analytics SDKs.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserCollectSearchClickListener implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectSearchClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, BusinessTabActivity.class);
        this.activity.startActivity(intent);
        HashMap<String, String> event = new HashMap();
        event.put("action", "search");
        // The analytics calls use the activity's activity field as their context, while the intent
        // above is built from the activity itself.
        StatService.onEvent(this.activity.activity, AnalyticsEvents.accountHomeCollectClick, "userCollect", 1, event);
        // A JSONException only prints its stack trace; the new screen has already been started by
        // then.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "search");
            SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.accountHomeCollectClick, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
