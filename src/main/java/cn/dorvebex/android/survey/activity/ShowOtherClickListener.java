/*
 * Hands a click to ESurveyListActivity.showStatusFilter, then reports it to SensorsData. The
 * status filter value itself is chosen in SurveySortItemClickListener.
 */
package cn.dorvebex.android.survey.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShowOtherClickListener implements View.OnClickListener {
    final ESurveyListActivity activity;

    ShowOtherClickListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.showStatusFilter();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
