/*
 * Reloads the company list through the activity's loadCompanies when the refresh view is tapped,
 * then reports the click to SensorsData.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CompanySelectRefreshClick implements View.OnClickListener {

    final CompanySelectActivity activity;

    CompanySelectRefreshClick(CompanySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.loadCompanies();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
