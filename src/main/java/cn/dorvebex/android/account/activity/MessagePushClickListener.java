/*
 * Opens the message push settings screen from settings and records the push-settings click with
 * both Baidu statistics, labelled SettingActivity, and Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MessagePushClickListener implements View.OnClickListener {
    final SettingActivity activity;

    MessagePushClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The settings activity's activity field serves as the Context for the intent and for both
        // analytics calls.
        Intent intent = new Intent(activity.activity, MessagePushSettingActivity.class);
        activity.startActivity(intent);
        StatService.onEvent(activity.activity, AnalyticsEvents.accountPushClick, "SettingActivity", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.accountPushClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
