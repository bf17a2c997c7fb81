/*
 * Retries the first load when the no-network layout is tapped. It cancels any running guide and
 * banner tasks and restarts both as "load_first", which shows progress and resets both page
 * counters. The tap is then reported to Sensors analytics.
 */
package cn.dorvebex.android.branch2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstLoadClickListener implements View.OnClickListener {
    final GuideListFragment owner;

    FirstLoadClickListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each running task is cancelled before it is replaced, so a cancelled AsyncTask runs
        // onCancelled instead of onPostExecute and its stale result is never applied.
        if (owner.guideTask != null) {
            owner.guideTask.cancel(true);
        }
        owner.guideTask = owner.new GuideListTask("load_first", owner.branchIds, owner.branchId, owner.publisherId, owner.payFlag);
        owner.guideTask.execute();

        if (owner.recommendTask != null) {
            owner.recommendTask.cancel(true);
        }

        owner.recommendTask = owner.new RecommendTask("load_first", owner.branchIds);
        owner.recommendTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
