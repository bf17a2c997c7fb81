/*
 * Validates and submits the account login form: it hides the keyboard, checks in order the
 * agreement box, the account and the password, stopping at the first failure with a toast, and on
 * success runs a PasswordLoginTask with account, password and device id before logging the login
 * click.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoginSubmitListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    LoginSubmitListener(AccountLoginActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The keyboard is hidden before any check, so it goes away even when validation fails.
        activity.hideSoftInput(activity.inputMethodManager);

        if (!activity.isAgreementChecked()) {
            // When the agreement is unchecked the entrance animation is replayed along with the
            // toast, and no input is read.
            activity.startEntranceAnimation();
            ToastUtil.showToast(activity, "请同意服务条款");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String account = activity.accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(activity, "请输入账号");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String password = activity.passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, "请输入密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String deviceId = NetworkUtil.getDeviceId(activity);
        // Any earlier login task is cancelled before a new one is created, so a fast double tap
        // asks the first task to stop before the second starts.
        if (activity.passwordLoginTask != null) {
            activity.passwordLoginTask.cancel(true);
        }
        activity.passwordLoginTask = activity.new PasswordLoginTask();
        activity.passwordLoginTask.execute(account, password, deviceId);
        StatService.onEvent(activity.appContext, AnalyticsEvents.loginLoginClick, "login", 1);
        SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.loginLoginClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
