/*
 * Click handler that restarts only the task-list load with the "load_pull_refresh" tag; unlike the
 * pull gesture, it leaves the host's gold task alone.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RefreshClickListener implements View.OnClickListener {

    final GoldCoinTaskListActivity hostActivity;

    RefreshClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View arg0) {
        // Cancels any running load first, so only the newest LoadTaskListTask delivers a pull-refresh
        // result.
        if (hostActivity.loadTask != null) hostActivity.loadTask.cancel(true);
        hostActivity.loadTask = hostActivity.new LoadTaskListTask("load_pull_refresh");
        // execute() uses AsyncTask's default serial executor, so this load waits behind any other
        // AsyncTask still queued on it.
        hostActivity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
    }

}
