/*
 * Opens the branch selection screen from the home recommendation page's "more" button and records
 * the click with both Baidu Mobile Stats and Sensors Data.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

/** 专科"更多"按钮点击监听器。 */
class HomeRecommendBranchClickListener implements View.OnClickListener {

    final HomeRecommendOldActivity activity;

    HomeRecommendBranchClickListener(HomeRecommendOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, UserBranchSelectActivity.class);
        // Launches through the parent activity with request code 6, so the result is delivered to
        // the parent's onActivityResult and must be matched on 6 there.
        activity.getParent().startActivityForResult(intent, 6);
        // Baidu event carries the label "home" and the value 1.
        StatService.onEvent(activity.activity, AnalyticsEvents.homeMoreClick, "home", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeMoreClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
