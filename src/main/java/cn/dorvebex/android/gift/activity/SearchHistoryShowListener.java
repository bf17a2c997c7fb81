/*
 * Expands the search history. It sets showAllHistory, hides the show-more row, and reloads
 * keywords from the activity. It then either shows them in the tag adapter or hides the history
 * section.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class SearchHistoryShowListener implements View.OnClickListener {
    final GiftSearchActivity activity;

    SearchHistoryShowListener(GiftSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // showAllHistory is set before the reload, so it is already true when loadHistoryKeywords
        // runs.
        activity.showAllHistory = true;
        activity.moreHistoryLayout.setVisibility(View.GONE);
        ArrayList<String> keywords = activity.loadHistoryKeywords();
        // A null or empty result hides the section and leaves historyKeywords as it was.
        if (keywords != null && keywords.size() > 0) {
            activity.historyLayout.setVisibility(View.VISIBLE);
            activity.historyKeywords = keywords;
            activity.tagAdapter.setItems(activity.historyKeywords);
            activity.tagAdapter.notifyChanged();
        } else {
            activity.historyLayout.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
