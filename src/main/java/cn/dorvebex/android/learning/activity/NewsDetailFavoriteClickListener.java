/*
 * Handles the favorite button on the news detail screen: once the detail has loaded, it calls
 * goMark on a new JsBridge built with the activity's context.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailFavoriteClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailFavoriteClickListener(NewsDetailActivity newsDetailActivity) {
        this.activity = newsDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Until detail has loaded there is nothing to mark, so the tap is only tracked.
        if (this.activity.detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        NewsDetailActivity newsDetailActivity = this.activity;
        // JsBridge is an inner class of NewsDetailActivity, so it must be created through an
        // activity instance.
        newsDetailActivity.new JsBridge(newsDetailActivity.context).goMark();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
