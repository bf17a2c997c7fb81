/*
 * Clears the meeting search history. It deletes the stored logs of the "meeting" type, empties the
 * in-memory list and its tag adapter, and hides both the history block and the show-more control.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchHistoryClearClickListener implements View.OnClickListener {
    final MeetingSearchActivity activity;

    SearchHistoryClearClickListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.historyDao.deleteSearchLogs(null, "meeting");
        // The list is cleared in place and handed back to the adapter, so the activity and the
        // adapter keep sharing the same list object.
        activity.historyList.clear();
        activity.historyAdapter.setData(activity.historyList);
        activity.historyAdapter.notifyDataChanged();

        activity.historyLayout.setVisibility(View.GONE);
        activity.moreHistoryLayout.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
