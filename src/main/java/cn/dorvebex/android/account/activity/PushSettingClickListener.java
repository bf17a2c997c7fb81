/*
 * Acts only when system notifications are off for the app. A click then opens the notification
 * settings and records the same push-click event, with identical event and status values, to two
 * analytics services. Baidu StatService receives a map and SensorsData a JSON object. When
 * notifications are already enabled, the click does nothing beyond the auto-track report.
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

class PushSettingClickListener implements View.OnClickListener {
    final MessagePushSettingActivity activity;

    PushSettingClickListener(MessagePushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!NotificationManagerCompat.from(this.activity.activity).areNotificationsEnabled()) {
            NotificationPermissionUtil.openNotificationSetting(this.activity.activity);

            HashMap<String, String> pushClick = new HashMap<>();
            pushClick.put("event", "开启推送消息");
            pushClick.put("status", "去开启");
            StatService.onEvent(this.activity.activity, AnalyticsEvents.accountPushClick,
                    "MessagePushSettingActivity", 1, pushClick);

            // A JSONException while building the object is only printed. That skips the
            // SensorsData event but does not undo the settings screen already opened or the
            // StatService event already sent.
            try {
                JSONObject object = new JSONObject();
                object.put("event", "开启推送消息");
                object.put("status", "去开启");
                SensorsDataAPI.sharedInstance(this.activity.activity)
                        .track(AnalyticsEvents.accountPushClick, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not notifications were enabled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
