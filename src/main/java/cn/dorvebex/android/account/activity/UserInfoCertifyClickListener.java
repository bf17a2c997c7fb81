/*
 * Opens certification from the user-info screen, but only while the loaded profile's certifyStatus
 * is UN_CERTIFY; with no profile loaded, or any other status, the click is only tracked.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.model.CertifyStatus;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoCertifyClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoCertifyClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            if (activity.userInfo.certifyStatus == CertifyStatus.UN_CERTIFY) {
                // UrlIntentResolver picks the target from userInfo with source "edit_info". A null
                // intent skips starting, yet both analytics events are still sent.
                Intent intent = UrlIntentResolver.buildUserCertifyIntent(activity.hostActivity, activity.userInfo, "edit_info");
                if (intent != null) {
                    // Request code 1 keeps the certification result apart from the edit screens,
                    // which return under code 2.
                    activity.startActivityForResult(intent, 1);
                }
                StatService.onEvent(activity.hostActivity, AnalyticsEvents.userInfoGoCertify, "user", 1);
                SensorsDataAPI.sharedInstance(activity.hostActivity).track(AnalyticsEvents.userInfoGoCertify, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
