/*
 * Logs whether the asynchronous push turn-on task succeeded, at info level under
 * SettingActivity.TAG, or failed, at error level with the exception's message.
 */
package cn.dorvebex.android.account.activity;

import android.util.Log;

/*
 * SettingActivity的开启推送完成回调
 */
class TurnOnPushListener implements com.huawei.hmf.tasks.OnCompleteListener<Void> {
    final SettingActivity settingActivity;
    TurnOnPushListener(SettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    public void onComplete(com.huawei.hmf.tasks.Task<Void> task) {
        // The result is only logged; no preference or view changes here.
        if (task.isSuccessful()) {
            Log.i(SettingActivity.TAG, "turnOnPush Complete");
        } else {
            Log.e(SettingActivity.TAG, "turnOnPush failed: ret=" + task.getException().getMessage());
        }
    }
}
