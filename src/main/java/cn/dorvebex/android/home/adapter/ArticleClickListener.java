/*
 * Opens an article from a FeedAdapter row: UrlIntentResolver turns item.url into an Intent with
 * source "content_hp".
 */
package cn.dorvebex.android.home.adapter;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.learning.model.LearningItem3;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArticleClickListener implements View.OnClickListener {
    final LearningItem3 item;
    final FeedAdapter adapter;

    ArticleClickListener(FeedAdapter a, LearningItem3 item) {
        this.adapter = a;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = UrlIntentResolver.resolveUrlIntent(adapter.context, null, null, item.url, null, "content_hp");
        // The resolver may return null, in which case nothing starts, but the click is still
        // reported to Sensors Data.
        if (intent != null) {
            adapter.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
