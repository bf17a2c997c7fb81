/*
 * Opens a new GuidelineDetailActivity for the tapped entry of activity.relatedItems, with "from"
 * set to "detail_relation". It then counts the tap as guideDetailInterView in Baidu Mobstat and
 * Sensors Data.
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
 * 相关列表点击，打开对应指南详情
 */
class RelatedItemClickListener implements AdapterView.OnItemClickListener {
    final GuidelineDetailActivity activity;

    RelatedItemClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes relatedItems directly, so the list rows must match this list one to
        // one. item.articleId becomes the new screen's guideline_sub_id.
        ArticleDetail item = activity.relatedItems.get(position);
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", item.guidelineId);
        bundle.putLong("guideline_sub_id", item.articleId);
        bundle.putInt("sub_type", item.subType);
        bundle.putString("branch_name", item.branchName);
        bundle.putString("from", "detail_relation");
        Intent intent = new Intent(activity.activity, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // Mobstat counts the event once under the label "guideline". Sensors Data gets the same
        // event with no properties, and trackListView records the row.
        StatService.onEvent(activity.activity, AnalyticsEvents.guideDetailInterView, "guideline", 1);
        //神策统计
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.guideDetailInterView, null);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
