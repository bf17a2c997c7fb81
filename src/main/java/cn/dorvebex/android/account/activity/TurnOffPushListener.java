package cn.dorvebex.android.account.activity;

import android.util.Log;

/*
 * SettingActivity的关闭推送完成回调
 */
class TurnOffPushListener implements b.h.c.a.d_2<Void> {
    final SettingActivity settingActivity;
    TurnOffPushListener(SettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    public void onComplete(b.h.c.a.g_2<Void> task) {
        if (task.e()) {
            Log.i(SettingActivity.TAG, "turnOffPush Complete");
        } else {
            Log.e(SettingActivity.TAG, "turnOffPush failed: ret=" + task.a().getMessage());
        }
    }
}
