/*
 * Click handler that opens another GuidelineDetailActivity for the current guideline's guidelineId
 * and branchName, marking the launch with from "detail_relation". It reports guideDetailOriginView
 * to both Baidu stats and Sensors Analytics.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class RelationClickListener implements View.OnClickListener {
    final GuidelineDetailActivity.OriginalTextTask holder;

    RelationClickListener(GuidelineDetailActivity.OriginalTextTask holder) {
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putLong("guideline_id", holder.activity.guideline.guidelineId);
        b.putString("from", "detail_relation");
        b.putString("branch_name", holder.activity.guideline.branchName);
        // A new detail activity is started on top, so the current detail stays in the back stack.
        Intent intent = new Intent(holder.activity.activity, GuidelineDetailActivity.class);
        intent.putExtras(b);
        holder.activity.startActivity(intent);
        // Baidu stats gets the label "guideline" with count 1; Sensors gets the same event without
        // properties.
        StatService.onEvent(holder.activity.activity, AnalyticsEvents.guideDetailOriginView, "guideline", 1);
        SensorsDataAPI.sharedInstance(holder.activity.activity).track(AnalyticsEvents.guideDetailOriginView, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
