/*
 * Reacts to the result of prefetching the device's mobile number for one-tap login. On error the
 * activity's startOnePass runs, and on success quickLoginPrefetch runs, both with the context
 * given at construction. The token, number and message arguments are not used.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

class QuickLoginListener extends QuickLoginPreMobileListener {
    final BaseAccountLoginActivity activity;
    final Context context;

    QuickLoginListener(BaseAccountLoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onGetMobileNumberError(String YDToken, String msg) {
        this.activity.startOnePass(this.context);
    }

    @Override
    public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
        this.activity.quickLoginPrefetch(this.context);
    }
}
