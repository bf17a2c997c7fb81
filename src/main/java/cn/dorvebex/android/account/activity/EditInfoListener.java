/*
 * Leads from the re-authentication dialog to the certification flow: it closes the dialog, builds
 * a certify intent for the current user tagged edit_info, starts it for result under request code
 * 1, and logs the go-to-certify event to both Baidu and Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EditInfoListener implements View.OnClickListener {
    final UserInfoActivity activity;

    EditInfoListener(UserInfoActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.reauthDialog.dismiss();
        Intent intent = UrlIntentResolver.buildUserCertifyIntent(activity.hostActivity, activity.userInfo, "edit_info");
        // The resolver may return null; then no screen opens, but the analytics events below are
        // still sent.
        if (intent != null) {
            activity.startActivityForResult(intent, 1);
        }
        StatService.onEvent(activity.hostActivity, AnalyticsEvents.userInfoGoCertify, "user", 1);
        SensorsDataAPI.sharedInstance(activity.hostActivity).track(AnalyticsEvents.userInfoGoCertify, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
