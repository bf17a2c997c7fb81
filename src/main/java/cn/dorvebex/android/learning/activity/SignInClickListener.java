/*
 * Handles a tap on the check-in control of HomeFindingActivity. A user without a token is sent to
 * login through the parent activity with request code 3. A signed-in user gets the check-in web
 * page opened with the token in its query string, after which the floating button is hidden and
 * the tap is tracked.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SignInClickListener implements View.OnClickListener {
    final HomeFindingActivity activity;

    SignInClickListener(HomeFindingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 判断用户是否已登录,生成登录页面intent
        activity.userToken = PrefsHolder.userPrefs.getString(
                "user_token", "");
        // The token is read again from prefs on every tap, so a login made since the screen opened
        // is seen here.
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent intent = LoginHelper.loginIntent(activity.hostActivity,
                    "HomeActivity", "首页-签到点击", null);
            if (intent != null) {
                activity.getParent().startActivityForResult(intent,
                        3);
            }
            // Both exits report the click to auto-tracking before returning.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 判断用户是否已登录
        String url = BaseApi.signinUrl;
        if (!TextUtils.isEmpty(activity.userToken)) {
            // Example: "path" becomes "path?token=abc", while "path?a=1" becomes
            // "path?a=1&token=abc".
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "token=" + activity.userToken;
        }
        Intent intent = new Intent(activity.hostActivity, QuickWebLoader.class);
        QuickBean bean = new QuickBean(url);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
        activity.floatButton.setVisibility(View.GONE);

        //sensor
        SensorsDataAPI.sharedInstance(activity.hostActivity).track(AnalyticsEvents.homeCheckinClick, null);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
