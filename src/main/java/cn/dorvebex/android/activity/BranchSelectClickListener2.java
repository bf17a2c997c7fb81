/*
 * Handles a tap on the home screen's branch-selection entry. It opens UserBranchSelectActivity for
 * a result and then counts a home-more click with both analytics SDKs and the auto-track helper.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BranchSelectClickListener2 implements View.OnClickListener {

    final HomeOldActivity activity;

    BranchSelectClickListener2(HomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, UserBranchSelectActivity.class);
        // Request code 6 tags this result. It keeps the result apart from the other requests the
        // home activity starts from its listeners, such as 1 for message login, 21 for scan login
        // and 28 for scanning.
        activity.startActivityForResult(intent, 6);

        StatService.onEvent(activity.activity, AnalyticsEvents.homeMoreClick, "home", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeMoreClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
