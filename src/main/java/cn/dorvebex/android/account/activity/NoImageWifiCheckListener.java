/*
 * Saves the settings screen's "no images off Wi-Fi" checkbox to the shared setting preferences and
 * records the change for click tracking.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * SettingActivity的‘非wifi环境下无图’选择框状态改变时的监听器
 */
class NoImageWifiCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity settingActivity;
    NoImageWifiCheckListener(SettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        // Checked stores 1, while unchecked removes the key instead of writing 0, so off is
        // represented by the key's absence.
        if (isChecked) {
            editor.putInt("user_setting_no_image_no_wifi", 1);
        } else {
            editor.remove("user_setting_no_image_no_wifi");
        }
        // apply writes to disk in the background, so the UI thread is not blocked.
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
