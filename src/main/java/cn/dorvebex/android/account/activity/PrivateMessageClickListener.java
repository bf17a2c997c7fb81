/*
 * Opens the private message list from the message screen and records the tap as an account-home
 * message click of type 私信 in both Baidu Mobstat and Sensors Data.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class PrivateMessageClickListener implements View.OnClickListener {
    final UserMessageActivity activity;

    PrivateMessageClickListener(UserMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, UserMessageListTwoActivity.class);
        intent.putExtra("", "");
        activity.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "私信");
        // The analytics calls take activity.activity as their context, not the listener's activity
        // field itself.
        StatService.onEvent(activity.activity, AnalyticsEvents.accountHomeMessageClick, "UserMessageActivity", 1, map);
        // JSONObject.put declares JSONException, so the Sensors event is built in a try. A failure
        // only prints the stack trace, and the navigation has already started by then.
        try {
            JSONObject o = new JSONObject();
            o.put("type", "私信");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.accountHomeMessageClick, o);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
