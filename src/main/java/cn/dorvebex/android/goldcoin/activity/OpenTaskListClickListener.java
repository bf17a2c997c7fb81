/*
 * Click handler on GoldCoinDetailActivity that starts GoldCoinTaskListActivity. It then logs the
 * gold-task click to Baidu Mobile Stats under label "gift" with count 1, and to Sensors Data with
 * no extra properties. Last, it lets Sensors Data's auto-track helper record the clicked view.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenTaskListClickListener implements View.OnClickListener {
    final GoldCoinDetailActivity activity;

    OpenTaskListClickListener(GoldCoinDetailActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity.context, GoldCoinTaskListActivity.class));
        StatService.onEvent(activity.context, AnalyticsEvents.giftGoldGoldTaskClick, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.giftGoldGoldTaskClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
