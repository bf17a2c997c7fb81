/*
 * Reruns the first-page search for the stored keyword without rereading the edit box, so text
 * typed since the last search is not used.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchReloadClickListener implements View.OnClickListener {

    final CaseSearchResultActivity activity;

    SearchReloadClickListener(CaseSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cancels the previous task before the shared searchTask handle is replaced.
        if (activity.searchTask!=null){
            activity.searchTask.cancel(true);
        }
        activity.searchTask = activity.new SearchTask("load_first", activity.keyword);
        activity.searchTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
