/*
 * Deletes the stored search logs for the case_communication category and empties the in-memory
 * hotList. It then gives the empty list to the tag adapter and hides both the history and more
 * layouts.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Clears the stored search history. */
class CaseSearchClearHistoryClickListener implements View.OnClickListener {
    final CaseSearchActivity activity;

    CaseSearchClearHistoryClickListener(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.dbHelper.deleteSearchLogs(null, "case_communication");
        activity.hotList.clear();
        // The adapter is handed the now empty list and then redrawn, so no old tags stay on
        // screen.
        activity.hotAdapter.setData(activity.hotList);
        activity.hotAdapter.refresh();
        activity.historyLayout.setVisibility(View.GONE);
        activity.moreLayout.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
