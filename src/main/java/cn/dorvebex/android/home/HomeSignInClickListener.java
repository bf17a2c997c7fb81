/*
 * Handles the home check-in button, re-reading the token from preferences on each tap. A missing
 * token opens the login screen. A present token opens the check-in page in the QuickWebLoader web
 * view with the token appended, hides the check-in icon and records a Sensors event.
 */
package cn.dorvebex.android.home;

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

/**
 * 首页“签到”按钮点击监听。
 */
class HomeSignInClickListener implements View.OnClickListener {

    final HomeFragment home;

    HomeSignInClickListener(HomeFragment fragment) {
        this.home = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        home.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(home.userToken)) {
            //登录窗口
            Intent intent = LoginHelper.loginIntent(
                    home.activity,
                    "HomeActivity",
                    "首页-签到点击",
                    null);
            if (intent != null) {
                // The login screen is started from the parent activity with request code 3, so the
                // result goes to that parent's onActivityResult.
                home.activity.getParent().startActivityForResult(intent, 3);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String url = BaseApi.signinUrl;
        if (!TextUtils.isEmpty(home.userToken)) {
            // The token is appended as a query parameter: a base URL already containing "?" gets
            // "&token=T", and one without gets "?token=T".
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "token=" + home.userToken;
        }
        Intent intent = new Intent(home.activity, QuickWebLoader.class);
        intent.putExtra("bean", new QuickBean(url));
        home.startActivity(intent);
        // The icon is hidden as soon as the page is launched, before anything comes back from it.
        home.ivFeedListCheckIn.setVisibility(View.GONE);
        //sensors数据埋点
        SensorsDataAPI.sharedInstance(home.activity).track(AnalyticsEvents.homeCheckinClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);//sensors 全埋点
    }
}
