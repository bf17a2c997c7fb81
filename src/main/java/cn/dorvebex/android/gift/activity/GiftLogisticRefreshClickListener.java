/*
 * The refresh button restarts the logistics load. It cancels any running loadTask, then creates
 * and executes a new LogisticLoadTask for the activity's orderId and stores it in
 * activity.loadTask.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Refresh button click listener. */
class GiftLogisticRefreshClickListener implements View.OnClickListener {
    final GiftLogisticDetailActivity activity;
    GiftLogisticRefreshClickListener(GiftLogisticDetailActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.loadTask != null) activity.loadTask.cancel(true);
        // This uses the same "load_pull_refresh" tag as GiftLogisticPullRefreshListener, so the
        // button and the pull gesture start identical loads.
        activity.loadTask = activity.new LogisticLoadTask(activity.orderId, "load_pull_refresh");
        activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
