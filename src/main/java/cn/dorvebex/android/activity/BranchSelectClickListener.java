/*
 * Opens the branch-selection screen from the home screen's more button and records the click with
 * three analytics calls. The selection screen is started for a result with request code 6, so the
 * home activity's result handling must check for that same code to receive the choice. It is
 * passed two fixed labels in a string list.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class BranchSelectClickListener implements View.OnClickListener {

    private final HomeActivity activity;

    BranchSelectClickListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        Intent intent = new Intent(activity.activity, UserBranchSelectActivity.class);
        Bundle bundle = new Bundle();

        // The list goes into the bundle under "fixedList", so the receiving screen must read it
        // with getStringArrayList and that exact key.
        ArrayList<String> fixedList = new ArrayList<String>();
        fixedList.add("发现");
        fixedList.add("推荐");
        bundle.putStringArrayList("fixedList", fixedList);

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);

        // The Baidu event carries the label "home" and a count of 1, and Sensors Data receives the
        // same event name with no properties.
        StatService.onEvent(activity.activity, AnalyticsEvents.homeMoreClick, "home", 1);
        SensorsDataAPI.sharedInstance(activity.activity)
                .track(AnalyticsEvents.homeMoreClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
