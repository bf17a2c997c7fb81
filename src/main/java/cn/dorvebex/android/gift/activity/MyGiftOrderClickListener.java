/*
 * If the app's notifications are disabled, opens the notification settings and records
 * accountPushTurnonClick. The event goes to Baidu with the label "GiftOrderListActivity" and a
 * resource map, and to Sensors with the same resource in a JSONObject. If notifications are
 * already enabled, only the click itself is tracked.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NotificationPermissionUtil;

/** My gift order push click listener. */
class MyGiftOrderClickListener implements View.OnClickListener {
    final GiftOrderListActivity activity;
    MyGiftOrderClickListener(GiftOrderListActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity.activity);
        boolean notificationsEnabled = notificationManager.areNotificationsEnabled();
        // areNotificationsEnabled is read fresh on each click, so the settings screen opens every
        // time until the user enables notifications.
        if (!notificationsEnabled) {
            NotificationPermissionUtil.openSettings(activity.activity);
            Map<String, String> eventData = new HashMap<String, String>();
            // Both analytics services receive the same resource value.
            eventData.put("resource", "我的麦粒订单");
            StatService.onEvent(activity.activity, AnalyticsEvents.accountPushTurnonClick, "GiftOrderListActivity", 1, eventData);
            // 神策
            try {
                // JSONObject.put declares a checked JSONException. If it is thrown, the trace is
                // printed and only the Sensors event is skipped; the Baidu event has already been
                // sent.
                JSONObject sensorsJson = new JSONObject();
                sensorsJson.put("resource", "我的麦粒订单");
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.accountPushTurnonClick, sensorsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
