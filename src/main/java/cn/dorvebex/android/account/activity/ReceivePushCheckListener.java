/*
 * Saves the settings screen's receive-push checkbox and turns push on or off through
 * SettingActivity. Each change is logged to both analytics SDKs first. Three preference keys are
 * then written in one editor and applied once at the end.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * SettingActivity的‘接受推送通知’选择框状态改变时的监听器
 */
class ReceivePushCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity settingActivity;
    ReceivePushCheckListener(SettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StatService.onEvent(settingActivity.activity, AnalyticsEvents.setting_push_click, "gift", 1);
        SensorsDataAPI.sharedInstance(settingActivity.activity).track(AnalyticsEvents.setting_push_click, null);
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        // Both branches reset the not-receive counter to 0. Turning push off stamps the current
        // time in milliseconds under the dialog-time key, and turning it on clears that time to 0.
        if (isChecked) {
            editor.putInt("user_setting_receive_push", 1);
            editor.putInt("user_setting_not_receive_push_count", 0);
            editor.putLong("user_setting_not_receive_push_time_dialog", 0);
            // enablePush and disablePush run before editor.apply(), so anything they read from
            // settingPrefs still sees the previous values.
            settingActivity.enablePush();
        } else {
            editor.putInt("user_setting_receive_push", 0);
            editor.putInt("user_setting_not_receive_push_count", 0);
            editor.putLong("user_setting_not_receive_push_time_dialog", System.currentTimeMillis());
            settingActivity.disablePush();
        }
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
