/*
 * On click, moves the activity's pager to page 0 and then reports the click to the Sensors Data
 * auto-track helper. The pager must already be set on the activity.
 */
package cn.dorvebex.android.survey.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstTabClickListener implements View.OnClickListener {
    final ESurveyUserActivity activity;

    FirstTabClickListener(ESurveyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.pager.setCurrentItem(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
