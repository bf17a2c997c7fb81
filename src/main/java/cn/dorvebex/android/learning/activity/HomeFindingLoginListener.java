/*
 * Reacts to the quick-login mobile-number pre-fetch: on success it starts the activity's one-pass
 * login, and on error it does nothing, so no login screen follows.
 */
package cn.dorvebex.android.learning.activity;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

class HomeFindingLoginListener extends QuickLoginPreMobileListener {
    final HomeFindingActivity activity;

    HomeFindingLoginListener(HomeFindingActivity homeFindingActivity) {
        this.activity = homeFindingActivity;
    }

    @Override
    public void onGetMobileNumberError(String token, String msg) {
    }

    @Override
    public void onGetMobileNumberSuccess(String token, String mobileNumber) {
        // The token and number are not passed on, because startOnePass gets only the activity's
        // context.
        this.activity.startOnePass(this.activity.context);
    }
}
