/*
 * When notifications are turned off for the app, it opens the system notification settings and
 * logs pushSettingOpenClick with resource "我的消息" to both analytics SDKs. When they are already on,
 * the click does nothing beyond auto-tracking.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NotificationPermissionUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserMessageNotifyClickListener implements View.OnClickListener {
    final UserMessageListTwoActivity activity;

    UserMessageNotifyClickListener(UserMessageListTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // areNotificationsEnabled checks the app-wide switch, so the settings screen opens only
        // while that switch is off.
        if (!NotificationManagerCompat.from(this.activity.context).areNotificationsEnabled()) {
            NotificationPermissionUtil.openNotificationSettings(this.activity.context);
            HashMap<String, String> event = new HashMap();
            event.put("resource", "我的消息");
            StatService.onEvent(this.activity.context, AnalyticsEvents.pushSettingOpenClick, "UserMessageListTwoActivity", 1, event);
            // A JSONException is only printed; the settings screen and the StatService event have
            // already happened by then.
            try {
                JSONObject json = new JSONObject();
                json.put("resource", "我的消息");
                SensorsDataAPI.sharedInstance(this.activity.context).track(AnalyticsEvents.pushSettingOpenClick, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
