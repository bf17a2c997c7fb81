/*
 * Click handler that wipes all global search history. It deletes the stored logs, empties the
 * activity's history adapter, hides both history sections, and then reports the click to
 * SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.search.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClearHistoryListener implements View.OnClickListener {

  final SearchHomeActivity activity;

  ClearHistoryListener(final SearchHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    activity.historyStore.deleteSearchLogs(null, "global");
    // The field is nulled first, so the adapter receives null rather than an empty list.
    activity.historyWords = null;
    activity.historyAdapter.setData(activity.historyWords);
    activity.historyAdapter.notifyDataChanged();
    activity.historyLayout.setVisibility(View.GONE);
    activity.historyClearLayout.setVisibility(View.GONE);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
