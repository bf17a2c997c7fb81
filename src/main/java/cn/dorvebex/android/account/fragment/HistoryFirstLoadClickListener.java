/*
 * Tapping the retry view restarts the first load of the history list. Any running task is
 * cancelled and a load_first HistoryLoadTask replaces it in the fragment's loadTask field. The
 * click is then reported to the Sensors Data tracker.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HistoryFirstLoadClickListener implements View.OnClickListener {
    final UserHistoryListFragment fragment;

    HistoryFirstLoadClickListener(UserHistoryListFragment userHistoryListFragment) {
        fragment = userHistoryListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new HistoryLoadTask("load_first");
        fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
