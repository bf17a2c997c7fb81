/*
 * Handles the check-in tap on the old home screen. With no stored user token it starts the login
 * flow instead and stops. With a token it opens the check-in page in the in-app web loader with
 * the token appended, hides the check-in button and records an analytics event.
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

class SignInClickListener2 implements View.OnClickListener {
    final HomeFindingOldActivity activity;

    SignInClickListener2(HomeFindingOldActivity homeFindingOldActivity) {
        activity = homeFindingOldActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The token is re-read on every tap and stored on the activity, so a login that happened
        // since the last tap is picked up.
        activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent loginIntent = LoginHelper.loginIntent(activity.activity, "HomeActivity", "首页-签到点击", null);
            if (null != loginIntent)
                activity.getParent().startActivityForResult(loginIntent, 3);
            // Tracking has to run before the early return, because the end of the method is never
            // reached on this path.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        String url = BaseApi.signinUrl;
        if (!TextUtils.isEmpty(activity.userToken)) {
            // The separator depends on whether the base url already has a query: "a" becomes
            // "a?token=t", and "a?x=1" becomes "a?x=1&token=t".
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "token=" + activity.userToken;
        }
        Intent webIntent = new Intent(activity.activity, QuickWebLoader.class);
        webIntent.putExtra("bean", new QuickBean(url));
        activity.startActivity(webIntent);
        activity.checkInButton.setVisibility(View.GONE);
        //签到的统计
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeCheckinClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
