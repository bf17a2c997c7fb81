/*
 * On tap, prompts the user to turn on system notifications if they are off, then records the same
 * push-enable click event with two analytics services, each tagged with the same resource value.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NotificationPermissionUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CertifySuccessTrackClickListener implements View.OnClickListener {
        private final UserCertifySuccessActivity activity;

        CertifySuccessTrackClickListener(UserCertifySuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            //------------ 提醒开启系统通知权限 start -------------
            if (!NotificationManagerCompat.from(activity.context).areNotificationsEnabled()) {
                // The reminder appears only when notifications are disabled for the app; both
                // analytics events below are sent either way.
                NotificationPermissionUtil.remindEnableNotification(activity.context);
            }
            //------------ 提醒开启系统通知权限 end -------------

            //埋点：消息推送开启
            HashMap<String, String> params = new HashMap<>();
            params.put("resource", "认证");
            // The Baidu call passes the screen name as the event label and 1 as the event count.
            StatService.onEvent(activity.context, AnalyticsEvents.accountPushTurnonClick, "UserCertifySuccessActivity", 1, params);

            //神策统计
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resource", "认证");
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.accountPushTurnonClick, jsonObject);
            } catch (JSONException ex) {
                // A JSON failure only prints the stack trace and skips the Sensors tracking call;
                // the Baidu event has already been sent by then.
                ex.printStackTrace();
            }
        }
    }
