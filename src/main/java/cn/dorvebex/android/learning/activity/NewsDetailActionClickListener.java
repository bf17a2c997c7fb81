/*
 * Opens the news detail page's share widget when its action button is tapped, then reports the
 * click to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailActionClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailActionClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.shareWidget.show();
        // Tracking is called after the widget is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
