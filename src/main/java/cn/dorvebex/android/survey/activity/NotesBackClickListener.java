/*
 * Replaces the notes screen with ESurveyListActivity when clicked, then reports the click to
 * SensorsData.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NotesBackClickListener implements View.OnClickListener {
    final ESurveyNotesActivity activity;

    NotesBackClickListener(ESurveyNotesActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.startActivity(new Intent(activity.context, ESurveyListActivity.class));
        // Finishing after the start takes the notes screen off the back stack, so back from the
        // list does not return to it.
        activity.finish();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
