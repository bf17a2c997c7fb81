/*
 * Restarts the category load of a DrugsCatListFragment when its retry view is clicked. Any task
 * still held in loadTask is cancelled, so only the new LoadCatTask in load_first mode stays
 * referenced.
 */
package cn.dorvebex.android.drugs.category;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class CatRetryClickListener implements android.view.View.OnClickListener {

    final DrugsCatListFragment fragment;

    CatRetryClickListener(DrugsCatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View arg0) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        // An AsyncTask instance can be executed only once, so each click builds a fresh inner
        // task.
        fragment.loadTask = fragment.new LoadCatTask("load_first", fragment.category);
        fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
    }
}
