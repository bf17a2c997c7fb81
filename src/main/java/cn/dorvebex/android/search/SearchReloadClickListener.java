/*
 * Click handler for SearchResultFragment's retry button: it cancels any running SearchLoadTask,
 * starts a new load_first task from the owner's fields, and reports the click through
 * SensorsDataAutoTrackHelper. A cancelled AsyncTask skips onPostExecute, so the old task's rows
 * never reach the list.
 */
package cn.dorvebex.android.search;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchReloadClickListener implements View.OnClickListener {
    final SearchResultFragment owner;

    SearchReloadClickListener(SearchResultFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }
        owner.loadTask = owner.new SearchLoadTask("load_first", owner.keyword, owner.sortOrder);
        owner.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
