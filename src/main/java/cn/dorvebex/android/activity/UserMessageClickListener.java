/*
 * Opens the user message screen from home, sending the user to login first when no token is
 * stored. Each tap rereads the token from user preferences into the activity's userToken field,
 * which the scan listener also refreshes. The click is counted with both analytics SDKs whether
 * the user went to login or to the messages.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.activity.UserMessageActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMessageClickListener implements View.OnClickListener {

    final HomeOldActivity activity;

    UserMessageClickListener(HomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(activity.userToken)) {
            // 如果还没登录，先跳转到登录页
            Intent i = LoginHelper.loginIntent(activity.activity, "HomeActivity", "首页-用户消息点击", null, null);
            // A null login intent opens nothing; a returned intent is started under request code 1
            // so its result can be told apart from the scan login's 21.
            if (i != null)
                activity.startActivityForResult(i, 1);

        } else {
            // 已登录，跳转到用户消息
            Intent intent = new Intent(activity.activity, UserMessageActivity.class);
            // Started without a request code, so no result comes back to the home activity from
            // the message screen.
            activity.startActivity(intent);
        }
        StatService.onEvent(activity.activity, AnalyticsEvents.homeMessageClick, "home", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeMessageClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
