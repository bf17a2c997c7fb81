/*
 * Click handler for the load-failure layout: it cancels any running case load, restarts from the
 * first page with a load_first task using the fragment's current keyword and sort order, then
 * reports the click to SensorsData.
 */
package cn.dorvebex.android.search;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseRetryListener implements View.OnClickListener {
    final CaseSearchFragment fragment;

    CaseRetryListener(CaseSearchFragment caseSearchFragment) {
        this.fragment = caseSearchFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new LoadCasesTask("load_first", fragment.keyword, fragment.sortOrder);
        fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
