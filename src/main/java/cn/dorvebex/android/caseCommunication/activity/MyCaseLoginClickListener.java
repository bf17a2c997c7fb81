/*
 * Click handler on the My Case screen. It sends the user to the system notification settings when
 * the app's notifications are off. On every click it refreshes the activity's notificationsEnabled
 * flag from NotificationManagerCompat, so a change made in settings is picked up on the next
 * click.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NotificationUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MyCaseLoginClickListener implements View.OnClickListener {
    final MyCaseActivity activity;

    MyCaseLoginClickListener(MyCaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The value is read live on each click, not taken from the stored flag.
        activity.notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (!activity.notificationsEnabled) {
            // Settings open and the push-turn-on event is logged with resource 我的病例 only when
            // notifications are off. When they are on, the click goes straight to the auto-track
            // call.
            NotificationUtil.openNotificationSettings(activity);
            HashMap<String, String> sensorsTab = new HashMap<String, String>();
            sensorsTab.put("resource", "我的病例");
            StatService.onEvent(activity, AnalyticsEvents.accountPushTurnonClick, "MyCaseActivity", 1, sensorsTab);
            JSONObject properties;
            try {
                properties = new JSONObject();
                properties.put("resource", "我的病例");
                SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.accountPushTurnonClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
