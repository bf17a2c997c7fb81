/*
 * Click handler for NewsSearchFragment's retry control: it cancels any running LoadNewsTask,
 * starts a load_first task from the owner's current category, keyword and sort order, and reports
 * the click through SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.search;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsReloadClickListener implements View.OnClickListener {
	final NewsSearchFragment owner;

	NewsReloadClickListener(NewsSearchFragment owner) {
		this.owner = owner;
	}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
		if (owner.loadTask != null) {
			owner.loadTask.cancel(true);
		}
		owner.loadTask = owner.new LoadNewsTask("load_first", owner.category, owner.keyword, owner.sortOrder);
		owner.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
