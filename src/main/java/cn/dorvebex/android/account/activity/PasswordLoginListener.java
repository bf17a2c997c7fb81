/*
 * Validates the password login form and hands off to the activity: an empty account or password
 * stops with a toast, otherwise the device id is fetched and startLogin receives account, password
 * and device id, after which the login click is logged to Baidu and Sensors analytics.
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

class PasswordLoginListener implements View.OnClickListener {
    final AccountLoginPasswdActivity activity;

    PasswordLoginListener(AccountLoginPasswdActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only emptiness is checked here, so a single space counts as a filled account.
        String account = activity.userNameInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(activity, "请输入账号");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String password = activity.passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, "请输入密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String deviceId = NetworkUtil.getDeviceId(activity);
        activity.startLogin(account, password, deviceId);
        // The analytics events are sent right after startLogin is called, so they count submit
        // taps, not successful logins.
        StatService.onEvent(activity.appContext, AnalyticsEvents.loginLoginClick, "login", 1);
        SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.loginLoginClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
