package cn.dorvebex.android.eclass.polyvrtmp.activity;

import cn.dorvebex.android.common.util.ToastUtil;

import live.push.stream.sdk.account.login.LoginCallback;
import live.push.stream.sdk.account.login.LoginError;

/**
 * Login result of the broadcaster: the progress dialog closes, a failure is shown and the screen
 * closes.
 */
class PolyvLoginCallback implements LoginCallback {
    final PolyvLoginActivity activity;

    PolyvLoginCallback(PolyvLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(String[] info) {
        activity.progressDialog.dismiss();
    }

    @Override
    public void onLoginFailed(LoginError error) {
        activity.progressDialog.dismiss();
        ToastUtil.showToast(activity, "登录失败：" + error.getMessage());
        activity.finish();
    }
}
