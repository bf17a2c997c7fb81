/*
 * Logs the user out from the settings page. After clearing the session it either starts a
 * UnionLoginTask when a union-login device id is stored, or returns to MainTabActivity and
 * finishes settings; either way it then logs out of Sensors Analytics and sends a local login
 * refresh broadcast. An exception in these steps is caught and shown as a toast, and the logout
 * click is reported to Baidu Mobile Stat and Sensors Analytics afterwards either way.
 */
package cn.dorvebex.android.account.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 设置页退出登录按钮。
 *  存在 union_login_deviceId 时启动 UnionLoginTask，否则返回首页；
 *  随后注销神策用户并发送登录刷新广播，出错时提示异常信息。 */
class SettingLogoutClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingLogoutClickListener(SettingActivity settingActivity) { this.settingActivity = settingActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // The session is cleared first, so the union-login task and the refresh broadcast both run
        // after the user is logged out locally.
        try {
            // 清除session
            LoginHelper.clearSession(settingActivity.activity);
            // 判断统一登录
            String deviceId = PrefsHolder.appPrefs.getString("union_login_deviceId", null);
            // A null or empty stored id both skip union login.
            if (!TextUtils.isEmpty(deviceId)) {
                // 执行统一登录请求
                settingActivity.unionLoginTask = settingActivity.new UnionLoginTask(deviceId);
                settingActivity.unionLoginTask.execute();
            }else {
                // 返回首页
                settingActivity.startActivity(new Intent(settingActivity.activity, MainTabActivity.class));
                // finish runs only on this branch; on the union-login path the settings activity
                // stays open while the task runs.
                settingActivity.finish();
            }
            // 神策用户登出
            SensorsDataAPI.sharedInstance(settingActivity.activity).logout();
            // 发送登录刷新广播
            Intent broadcastIntent = new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
            // Sent through LocalBroadcastManager, so only receivers in this app process registered
            // for this exact action string get it.
            LocalBroadcastManager.getInstance(settingActivity.getApplicationContext()).sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            // Any step that throws skips the remaining steps in the try; a failure in
            // clearSession, for example, also skips the broadcast.
            ToastUtil.show(settingActivity, e.getMessage());
        }
        // 退出登录事件跟踪
        StatService.onEvent(settingActivity.activity, AnalyticsEvents.settingCheckoutClick, "setting", 1);
        SensorsDataAPI.sharedInstance(settingActivity.activity).track(AnalyticsEvents.settingCheckoutClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
