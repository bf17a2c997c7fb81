/*
 * Starts a QZone third-party login by fetching the ShareSDK platform and handing it to the
 * activity's showPlatformUser. It then logs the click to both analytics SDKs under
 * loginThirdQqClick.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class QZoneLoginClickListener implements View.OnClickListener {
    final BaseAccountLoginActivity activity;

    QZoneLoginClickListener(BaseAccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        this.activity.showPlatformUser(platform);
        StatService.onEvent(this.activity.appContext, AnalyticsEvents.loginThirdQqClick, "login", 1);
        // The event is tracked with no properties, unlike the dialog listeners, which attach a
        // type value.
        SensorsDataAPI.sharedInstance(this.activity.appContext).track(AnalyticsEvents.loginThirdQqClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
