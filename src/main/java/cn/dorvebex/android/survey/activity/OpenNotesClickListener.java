/*
 * Opens ESurveyNotesActivity from the survey list, then reports the click to SensorsData
 * auto-tracking.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenNotesClickListener implements View.OnClickListener {
    final ESurveyListActivity activity;

    OpenNotesClickListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent mIntent = new Intent(activity.context, ESurveyNotesActivity.class);
        Bundle bd = new Bundle();
        // isShowBtn is set to false and is the only extra the notes screen receives from this
        // path.
        bd.putBoolean("isShowBtn", false);
        mIntent.putExtras(bd);
        activity.startActivity(mIntent);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
