/*
 * Submits the meeting search typed on the search screen. A trimmed, non-empty keyword is saved to
 * history and passed as the "keyword" extra to the search result screen. Blank or whitespace-only
 * input does nothing beyond the click tracking.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MeetingSearchSubmitClickListener implements View.OnClickListener {
    final MeetingSearchActivity activity;

    MeetingSearchSubmitClickListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // keyword is written back to the activity even when it is empty, so the field always holds
        // the last submit attempt.
        activity.keyword = activity.searchInput.getText().toString().trim();
        if (activity.keyword.length() > 0) {
            activity.searchInput.clearFocus();
            activity.hideKeyboard(activity.inputMethodManager);

            activity.saveHistory(activity.keyword);
            Intent resultIntent = new Intent(activity.context, MeetingSearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", activity.keyword);
            resultIntent.putExtras(bundle);
            activity.startActivity(resultIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
