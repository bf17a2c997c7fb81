/*
 * Opens ESurveyUserActivity from the survey list, then reports the click to SensorsData
 * auto-tracking.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenUserActivityClickListener implements View.OnClickListener {
    final ESurveyListActivity activity;

    OpenUserActivityClickListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // No extras are passed, because ESurveyUserActivity reads the token, nickname and avatar
        // from PrefsHolder itself.
        Intent intent = new Intent(activity.context, ESurveyUserActivity.class);
        activity.startActivity(intent);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
