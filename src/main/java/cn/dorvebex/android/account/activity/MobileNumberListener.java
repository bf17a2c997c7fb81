/*
 * Quick-login pre-mobile callback that records the lookup outcome in the login activity's
 * pendingCode: 1 after a number is obtained and 0 on error. The token, number and message are not
 * kept.
 */
package cn.dorvebex.android.account.activity;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

class MobileNumberListener extends QuickLoginPreMobileListener {

    final AccountLoginUnionActivity activity;

    MobileNumberListener(AccountLoginUnionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetMobileNumberSuccess(String YDToken,String mobileNumber) {
        // 获取成功回调
        activity.pendingCode = 1;
    }

    @Override
    public void onGetMobileNumberError(String YDToken,String msg) {
        // 获取失败回调
        activity.pendingCode = 0;
    }

}
