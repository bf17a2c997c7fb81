/*
 * Click handler on FeedListActivity that opens MrListActivity for a result with request code 1,
 * then reports the click.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenMrListClickListener implements View.OnClickListener {

    final FeedListActivity activity;

    OpenMrListClickListener(FeedListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent mrIntent = new Intent(activity.activity, MrListActivity.class);
        // The launch goes through FeedListActivity itself, so the result comes back to that
        // activity.
        activity.startActivityForResult(mrIntent, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
