/*
 * Rebuilds SelectActivity's list through its setupList when the refresh view is tapped, then
 * reports the click to SensorsData.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectRefreshClick implements View.OnClickListener {

    final SelectActivity activity;

    SelectRefreshClick(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.setupList();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
