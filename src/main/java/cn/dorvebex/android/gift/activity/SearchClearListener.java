/*
 * Clears all gift search history. deleteSearchLogs is called with a null first argument and the
 * "gift" category. The in-memory list is set to null and handed to the tag adapter, and both the
 * history and show-more sections are hidden.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchClearListener implements View.OnClickListener {
    final GiftSearchActivity activity;

    SearchClearListener(GiftSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.historyStore.deleteSearchLogs(null, "gift");
        activity.historyKeywords = null;
        activity.tagAdapter.setItems(activity.historyKeywords);
        activity.tagAdapter.notifyChanged();
        activity.historyLayout.setVisibility(View.GONE);
        activity.moreHistoryLayout.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
