/*
 * Receives pay-password status from PayPasswordStatusTask and mirrors it onto
 * AccountManageActivity. The running flag is stored on the activity and decides whether phoneText
 * reads "已设置" or "未设置"; success and hasError do not affect the outcome.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.async.PayPasswordStatusTask;

class AccountManageSwitchListener implements PayPasswordStatusTask.PayPasswordCallback {
    final AccountManageActivity activity;

    AccountManageSwitchListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayPasswordStatus(boolean success, boolean hasError, boolean running) {
        activity.running = running;
        if (running) {
            activity.phoneText.setText("已设置");
        } else {
            activity.phoneText.setText("未设置");
        }

    }
}
