/*
 * Reloads the sub-category list of a DrugsListFragment2 when its retry view is clicked. Any
 * running firstTask is cancelled and replaced by a new LoadFirstTask in load_first mode, which
 * shows the spinner again and falls through to loading drugs if no sub-categories come back.
 */
package cn.dorvebex.android.drugs.category;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class DrugRetryClickListener implements android.view.View.OnClickListener {

    final DrugsListFragment2 fragment;

    DrugRetryClickListener(DrugsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View arg0) {
        if (fragment.firstTask != null) {
            fragment.firstTask.cancel(true);
        }
        fragment.firstTask = fragment.new LoadFirstTask("load_first", fragment.category.treeCode);
        fragment.firstTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
    }
}
