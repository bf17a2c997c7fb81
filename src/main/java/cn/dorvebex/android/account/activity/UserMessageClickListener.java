/*
 * Sends the user to the system notification settings when the app's notifications are off, and
 * logs that prompt to Baidu and Sensors analytics with the same resource parameter. When
 * notifications are already enabled, the click is only tracked.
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

class UserMessageClickListener implements View.OnClickListener {
    final UserMessageActivity activity;

    UserMessageClickListener(UserMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // NotificationManagerCompat reports whether the user has allowed the app's notifications,
        // across supported API levels.
        boolean isOpened = NotificationManagerCompat.from(activity.activity).areNotificationsEnabled();
        if (!isOpened) {
            NotificationPermissionUtil.openNotificationSettings(activity.activity);
            HashMap<String, String> baiduParam = new HashMap<String, String>();
            baiduParam.put("resource", "我的消息");
            StatService.onEvent(activity.activity, AnalyticsEvents.accountPushTurnonClick, "UserMessageActivity", 1, baiduParam);

            JSONObject sensorsParam = new JSONObject();
            // JSONObject.put declares JSONException; if building the parameter fails, the Sensors
            // event is skipped and the stack trace printed, while the Baidu event has already been
            // sent.
            try {
                sensorsParam.put("resource", "我的消息");
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.accountPushTurnonClick, sensorsParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
