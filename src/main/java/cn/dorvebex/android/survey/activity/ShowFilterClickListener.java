/*
 * Hands a click to ESurveyListActivity.showGrantFilter, then reports it to SensorsData. The grant
 * filter value itself is chosen in SurveyTypeItemClickListener.
 */
package cn.dorvebex.android.survey.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShowFilterClickListener implements View.OnClickListener {
    final ESurveyListActivity activity;

    ShowFilterClickListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.showGrantFilter();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
