/*
 * Click handler that passes its stored row position to the SurveyAdapter's startCallback when one
 * is set, then reports the click to the Sensors Data auto-track helper. The tracking call runs
 * even with no callback.
 */
package cn.dorvebex.android.research.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SurveyStartClickListener implements View.OnClickListener {
    final SurveyAdapter adapter;
    final int position;

    SurveyStartClickListener(SurveyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (adapter.startCallback != null) {
            adapter.startCallback.onStartSurvey(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
