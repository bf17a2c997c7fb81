/*
 * Handles a toggle in the push-settings list. The row's name and an action label go to two
 * analytics services, StatService and Sensors Data. Then a SettingUpdateTask is built from the
 * activity's userId, the new checked state and the row position, stored in the activity's
 * settingTask and started.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.account.adapter.SelectableAdapter;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * listener to switch
 */
class PushSwitchListener implements SelectableAdapter.OnItemCheckListener {
    final MessagePushSettingActivity activity;

    PushSwitchListener(MessagePushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        //保存服务器端
        String status;
        // The label follows the row's stored switchState, not isChecked: 0 gives "去关闭", and any
        // other value gives "去开启".
        if (activity.pushList.get(position).switchState == 0) {
            status = "去关闭";
        } else {
            status = "去开启";
        }

        HashMap<String, String> event2 = new HashMap<>();
        event2.put("event", activity.pushList.get(position).name);
        event2.put("status", status);
        StatService.onEvent(activity.activity, AnalyticsEvents.accountPushClick, "MessagePushSettingActivity", 1, event2);
        // A JSONException while building the properties is only printed, so the update task below
        // still starts.
        try {
            JSONObject properties = new JSONObject();
            properties.put("event", activity.pushList.get(position).name);
            properties.put("status", status);
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.accountPushClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //异步请求
        activity.settingTask = this.activity.new SettingUpdateTask(activity.userId, isChecked, position);
        activity.settingTask.execute();
    }
}
