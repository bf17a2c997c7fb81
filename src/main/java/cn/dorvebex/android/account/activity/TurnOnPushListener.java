package cn.dorvebex.android.account.activity;

import android.util.Log;

/*
 * SettingActivity的开启推送完成回调
 */
class TurnOnPushListener implements b.h.c.a.d_2<Void> {
    final SettingActivity settingActivity;
    TurnOnPushListener(SettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    public void onComplete(b.h.c.a.g_2<Void> task) {
        if (task.e()) {
            Log.i(SettingActivity.TAG, "turnOnPush Complete");
        } else {
            Log.e(SettingActivity.TAG, "turnOnPush failed: ret=" + task.a().getMessage());
        }
    }
}
