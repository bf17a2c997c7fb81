/*
 * Starts a WeChat third-party login through the ShareSDK Wechat platform and the activity's
 * showPlatformUser. It then logs loginThirdWechatClick to both analytics SDKs. It matches
 * QZoneLoginClickListener except for the platform and the event name.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class WechatLoginClickListener implements View.OnClickListener {
    final BaseAccountLoginActivity activity;

    WechatLoginClickListener(BaseAccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        this.activity.showPlatformUser(platform);
        StatService.onEvent(this.activity.appContext, AnalyticsEvents.loginThirdWechatClick, "login", 1);
        // A null property object sends the event with no custom fields.
        SensorsDataAPI.sharedInstance(this.activity.appContext).track(AnalyticsEvents.loginThirdWechatClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
