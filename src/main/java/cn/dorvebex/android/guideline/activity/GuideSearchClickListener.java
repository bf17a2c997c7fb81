/*
 * Click handler on the guide home screen that opens SearchHomeActivity with search_type set to
 * "guide". It then records a guideSearchClick event in Sensors Analytics with no properties.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.search.activity.SearchHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuideSearchClickListener implements View.OnClickListener {
    final GuideHomeActivity activity;

    GuideSearchClickListener(GuideHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 跳转至指南搜索页面
        Intent intent = new Intent(activity.context, SearchHomeActivity.class);
        Bundle args = new Bundle();
        args.putString("search_type", "guide");
        intent.putExtras(args);
        activity.startActivity(intent);
        // Tracking runs after startActivity, which only queues the launch, so this activity's
        // context is still valid here.
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.guideSearchClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
