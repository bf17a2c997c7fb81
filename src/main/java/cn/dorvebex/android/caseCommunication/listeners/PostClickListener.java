/*
 * Handles the publish button. A logged-out user is sent to login with request code 1, and nothing
 * else happens apart from tracking the tap. A logged-in user gets a fresh PublishPermissionTask
 * replacing any running one, and the click is recorded in both Baidu and Sensors Data.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostClickListener implements View.OnClickListener {
    final CaseCommunicationFragment fragment;

    PostClickListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (!fragment.loggedIn) {
            Intent intent = LoginHelper.loginIntent(fragment.context, "CaseCommunicationFragment", "病例交流-首页-发布", null);
            // A null intent launches nothing, but the tap is still tracked before returning.
            if (intent != null) {
                fragment.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Cancelling the earlier check means repeated taps leave only one permission request in
        // flight.
        if (fragment.permissionTask != null) {
            fragment.permissionTask.cancel(true);
        }
        fragment.permissionTask = fragment.new PublishPermissionTask();
        fragment.permissionTask.execute();
        StatService.onEvent(fragment.context, AnalyticsEvents.caseexchangePublishClick, "CaseCommunicationFragment", 1);
        SensorsDataAPI.sharedInstance(fragment.context).track(AnalyticsEvents.caseexchangePublishClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
