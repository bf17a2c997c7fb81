/*
 * Opens a new GuidelineDetailActivity for the tapped entry of activity.referenceItems, passing
 * that entry's ids, sub type and branch name with "from" set to "detail_relation". It then counts
 * the tap as guideDetailRelationView in Baidu Mobstat and Sensors Data.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.model.ArticleDetail;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关联列表点击，打开对应指南详情
 */
class ReferenceItemClickListener implements AdapterView.OnItemClickListener {
    final GuidelineDetailActivity activity;

    ReferenceItemClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position is used as a direct index into referenceItems, so the list rows and this list
        // must stay aligned one to one.
        ArticleDetail item = activity.referenceItems.get(position);
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", item.guidelineId);
        bundle.putLong("guideline_sub_id", item.articleId);
        bundle.putInt("sub_type", item.subType);
        bundle.putString("branch_name", item.branchName);
        bundle.putString("from", "detail_relation");
        Intent intent = new Intent(activity.activity, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // Counted once under the label "guideline". The Sensors Data event below carries no
        // properties.
        StatService.onEvent(activity.activity,
                AnalyticsEvents.guideDetailRelationView,
                "guideline", 1);

        //神策统计
        SensorsDataAPI.sharedInstance(activity.activity)
                .track(AnalyticsEvents.guideDetailRelationView, null);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
