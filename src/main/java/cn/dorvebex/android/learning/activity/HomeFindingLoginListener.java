package cn.dorvebex.android.learning.activity;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

/**
 * Pre-fetches the mobile number for quick login. Only success continues to startOnePass, and
 * errors are ignored.
 */
class HomeFindingLoginListener extends QuickLoginPreMobileListener {
    final HomeFindingActivity activity;

    HomeFindingLoginListener(HomeFindingActivity homeFindingActivity) {
        this.activity = homeFindingActivity;
    }

    @Override
    public void onGetMobileNumberError(String str, String str2) {
    }

    @Override
    public void onGetMobileNumberSuccess(String str, String str2) {
        HomeFindingActivity homeFindingActivity = this.activity;
        homeFindingActivity.startOnePass(homeFindingActivity.context);
    }
}
