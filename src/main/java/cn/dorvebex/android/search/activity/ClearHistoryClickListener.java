/*
 * Handles a tap on the collapsed-history row of the search home screen by expanding the history
 * view and refilling it from the activity's stored words.
 */
package cn.dorvebex.android.search.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 重新加载并显示历史搜索词
 */
class ClearHistoryClickListener implements View.OnClickListener {
    final SearchHomeActivity activity;

    ClearHistoryClickListener(SearchHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The expanded flag and the hidden clear row are set before loading, so the row stays
        // hidden even when the reload finds no words.
        activity.expanded = true;
        activity.historyClearLayout.setVisibility(View.GONE);

        ArrayList<String> words = activity.loadHistory();
        // A null or empty list hides the whole history section; otherwise the loaded list replaces
        // historyWords, so tag clicks index the same words the adapter shows.
        if(words != null && words.size()>0){
            activity.historyLayout.setVisibility(View.VISIBLE);

            activity.historyWords = words;
            activity.historyAdapter.setData(activity.historyWords);
            activity.historyAdapter.notifyDataChanged();
        } else{
            activity.historyLayout.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
