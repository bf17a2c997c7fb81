/*
 * Checks the phone number typed on the login page and, if it passes, opens
 * AccountMoreValidationActivity for a result with request code 21. The number is copied into the
 * activity's phoneNumber field before the check, so the activity holds the last typed value even
 * when it is rejected.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 手机号登录：提交按钮。
 *    !isValidPhone(phoneNumber) -> toast 错误 + return
 *    合法 -> 跳转 AccountMoreValidationActivity 并传 mobile / login_from，reqCode = 21 */
class AccountLoginMobileClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;

    AccountLoginMobileClickListener(AccountLoginActivity loginActivity) { this.loginActivity = loginActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        loginActivity.phoneNumber = loginActivity.phoneEdit.getText().toString();
        if (!PhoneValidator.isValidPhone(loginActivity.phoneNumber)) {
            ToastUtil.show(loginActivity, "请填写正确的手机号");
            // Each early return must record the click itself, since the tracking call at the end
            // is not reached.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Intent intent = new Intent(loginActivity.appContext, AccountMoreValidationActivity.class);
        Bundle b = new Bundle();
        b.putString("mobile", loginActivity.phoneNumber);
        // loginFrom may be null; Bundle.putString accepts null, and the receiver then reads a null
        // extra.
        b.putString("login_from", loginActivity.loginFrom);
        intent.putExtras(b);
        loginActivity.startActivityForResult(intent, 21);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
