/*
 * Logs whether the asynchronous push turn-off task succeeded, at info level under
 * SettingActivity.TAG, or failed, at error level with the exception's message.
 */
package cn.dorvebex.android.account.activity;

import android.util.Log;

/*
 * SettingActivity的关闭推送完成回调
 */
class TurnOffPushListener implements com.huawei.hmf.tasks.OnCompleteListener<Void> {
    final SettingActivity settingActivity;
    TurnOffPushListener(SettingActivity settingActivity){
        this.settingActivity = settingActivity;
    }

    @Override
    public void onComplete(com.huawei.hmf.tasks.Task<Void> task) {
        // The result is only logged; no preference or view changes here.
        if (task.isSuccessful()) {
            Log.i(SettingActivity.TAG, "turnOffPush Complete");
        } else {
            Log.e(SettingActivity.TAG, "turnOffPush failed: ret=" + task.getException().getMessage());
        }
    }
}
