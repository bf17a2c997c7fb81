/*
 * Click handler on the session list that cancels any running load and starts a fresh
 * SessionLoadTask in "load_more" mode.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoadMoreListener implements View.OnClickListener {
    final QASessionListActivity activity;

    LoadMoreListener(QASessionListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // PullRefreshListener shares the loadTask field, so a refresh and a load-more cancel and
        // replace each other.
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }

        this.activity.loadTask = this.activity.new SessionLoadTask("load_more");
        this.activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
