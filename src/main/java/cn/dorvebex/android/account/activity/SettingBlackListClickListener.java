/*
 * Opens the blacklist from the settings page when the user is logged in; otherwise it asks
 * LoginHelper for a login intent labelled for this entry point and starts it for result with
 * request code 21.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 黑名单设置入口。
 *    loggedIn == false -> 通过 LoginHelper 获取登录页 Intent，startActivityForResult(reqCode=21)
 *    loggedIn == true -> startActivity(BlackUserListActivity) */
class SettingBlackListClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingBlackListClickListener(SettingActivity settingActivity) { this.settingActivity = settingActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        if (!settingActivity.loggedIn) {
            Intent intent = LoginHelper.loginIntent(settingActivity.activity, "SettingActivity",
                    "设置-黑名单", null, null, false);
            // loginIntent may return null, in which case nothing is started but the click is still
            // tracked.
            if (intent != null) {
                settingActivity.startActivityForResult(intent, 21);
            }
        } else {
            Intent intent = new Intent(settingActivity.activity, BlackUserListActivity.class);
            settingActivity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
