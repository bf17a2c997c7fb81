/*
 * Sends the user from the certification result screen back to the certification screen and
 * finishes the result screen, so a retry starts the flow again without stacking pages.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.view.View;

class CertifySuccessRetryListener implements View.OnClickListener {
    private final UserCertifySuccessActivity activity;

    CertifySuccessRetryListener(UserCertifySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //跳转到实名认证页
        Intent it = new Intent(activity.context, UserCertifyActivity.class);
        activity.startActivity(it);
        //完成当前页面
        activity.finish();
    }
}
