/*
 * Runs a keyword search on the search results screen when the search button is tapped;
 * SearchEditorActionListener repeats the same steps for the keyboard's search key.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchButtonClickListener implements View.OnClickListener {

    final CaseSearchResultActivity activity;

    SearchButtonClickListener(CaseSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The trimmed text is stored in keyword even when it is empty, so a later reload or
        // load-more uses it; whitespace-only input becomes "" and starts no search.
        activity.keyword = activity.keywordEdit.getText().toString().trim();
        if (activity.keyword.length() > 0) {
            activity.keywordEdit.clearFocus();
            activity.hideKeyboard(activity.inputMethodManager);
            // Focus and keyboard are dropped and the keyword is saved to history before the search
            // starts; the prior searchTask is cancelled so that only one search runs.
            activity.saveSearchHistory(activity.keyword);
            if (activity.searchTask!=null){
                activity.searchTask.cancel(true);
            }
            activity.searchTask = activity.new SearchTask("load_first", activity.keyword);
            activity.searchTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
