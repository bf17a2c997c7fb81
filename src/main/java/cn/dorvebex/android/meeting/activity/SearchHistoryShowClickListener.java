/*
 * Expands the search history to the full stored list when the show-more control is tapped. It sets
 * showAllHistory, hides the control and reloads through loadHistory. A non-empty result replaces
 * historyList and refreshes the tags; a null or empty result hides the history block.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class SearchHistoryShowClickListener implements View.OnClickListener {
    final MeetingSearchActivity activity;

    SearchHistoryShowClickListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.showAllHistory = true;
        activity.moreHistoryLayout.setVisibility(View.GONE);
        ArrayList<String> historyAll = activity.loadHistory();
        if (historyAll != null && historyAll.size() > 0) {
            activity.historyLayout.setVisibility(View.VISIBLE);

            activity.historyList = historyAll;
            activity.historyAdapter.setData(activity.historyList);
            activity.historyAdapter.notifyDataChanged();
        } else {

            activity.historyLayout.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
