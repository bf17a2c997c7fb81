/*
 * Click handler in MrListActivity that sets isLoaded and opens QASessionListActivity without
 * waiting for a result.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MrListQaClickListener implements View.OnClickListener {

    final MrListActivity activity;

    MrListQaClickListener(MrListActivity paramMrListActivity) {
        this.activity = paramMrListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Set before leaving, so the flag already holds when MrListActivity becomes active again.
        this.activity.isLoaded = true;
        Intent intent = new Intent(this.activity.context, QASessionListActivity.class);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
