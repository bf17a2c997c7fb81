/*
 * Reopens GuidelineDetailActivity for the guideline this activity already shows. It uses the
 * activity's own guidelineId, guidelineSubId, subType and branchName rather than any list entry,
 * and counts the tap as guideDetailMoreView in Baidu Mobstat and Sensors Data.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 点击更多相关推荐
 */
class RelatedHeaderClickListener implements AdapterView.OnItemClickListener {
    final GuidelineDetailActivity activity;

    RelatedHeaderClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position and id are never read, so every row this listener is attached to launches the
        // same screen. It is marked "from" "detail_relation", like the entry listeners.
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", activity.guidelineId);
        bundle.putLong("guideline_sub_id", activity.guidelineSubId);
        bundle.putInt("sub_type", activity.subType);
        bundle.putString("branch_name", activity.branchName);
        bundle.putString("from", "detail_relation");
        Intent intent = new Intent(activity.activity, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        StatService.onEvent(activity.activity, AnalyticsEvents.guideDetailMoreView, "guideline", 1);
        //神策统计
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.guideDetailMoreView, null);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
