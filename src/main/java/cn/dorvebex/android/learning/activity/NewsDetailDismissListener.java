/*
 * Click handler for a NewsDetailActivity button: it dismisses the activity's confirmDialog, then
 * reports the click to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailDismissListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailDismissListener(NewsDetailActivity newsDetailActivity) {
        this.activity = newsDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
