/*
 * Reruns the search on the result screen from the submit button, with the same steps as the
 * keyboard search action. A trimmed, non-empty keyword is saved, any stored SearchTask is
 * cancelled and a new "load_first" task starts. Empty input only records the click.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchResultSubmitClickListener implements View.OnClickListener {
    final MeetingSearchResultActivity activity;

    SearchResultSubmitClickListener(MeetingSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.keyword = activity.searchEditText.getText().toString().trim();
        if (activity.keyword.length() > 0) {
            activity.searchEditText.clearFocus();
            activity.hideKeyboard(activity.inputMethodManager);
            activity.saveSearchHistory(activity.keyword);
            // searchTask always points at the latest search; the task it replaces is cancelled
            // before the new one is built and executed.
            if (activity.searchTask != null) {
                activity.searchTask.cancel(true);
            }
            activity.searchTask = activity.new SearchTask("load_first", activity.keyword);
            activity.searchTask.execute();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
