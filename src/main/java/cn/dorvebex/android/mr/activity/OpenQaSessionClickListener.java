/*
 * Click handler on FeedListActivity that sets fromMrClick and forceIn before opening
 * QASessionListActivity, with no result expected.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenQaSessionClickListener implements View.OnClickListener {

    final FeedListActivity activity;

    OpenQaSessionClickListener(FeedListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both flags are written before the launch, so FeedListActivity sees them whenever it
        // reads them after the user returns.
        activity.fromMrClick = true;
        activity.forceIn = 1;
        Intent qaIntent = new Intent(activity.activity, QASessionListActivity.class);
        activity.startActivity(qaIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
