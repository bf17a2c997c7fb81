/*
 * When notifications are turned off for the app, a tap opens the notification settings and reports
 * a push-turn-on click, with resource 我的消息, to both Baidu Mobstat and Sensors Data. When
 * notifications are on, only the click itself is tracked.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NotificationPermissionUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MyMessageClickListener implements View.OnClickListener {
    final UserMessageListOneActivity activity;

    MyMessageClickListener(UserMessageListOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!NotificationManagerCompat.from(this.activity.context).areNotificationsEnabled()) {
            NotificationPermissionUtil.openNotificationSettings(this.activity.context);
            HashMap<String, String> map = new HashMap<>();
            map.put("resource", "我的消息");
            StatService.onEvent(this.activity.context, AnalyticsEvents.accountPushTurnonClick, "UserMessageListOneActivity", 1, map);
            // The JSON is built inside a try because JSONObject.put declares JSONException. A
            // failure only prints the stack trace, and the click is still tracked afterwards.
            try {
                JSONObject o = new JSONObject();
                o.put("resource", "我的消息");
                SensorsDataAPI.sharedInstance(this.activity.context).track(AnalyticsEvents.accountPushTurnonClick, o);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
