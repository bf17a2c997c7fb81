/*
 * Click handler for the VIP entry on the old guideline home. It tracks guideVipClick, then
 * restarts a FetchArticleDetailTask with the arguments 0L and 0, whose result goes to a
 * UrlLoadCallback.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;

class TaskClickListener implements View.OnClickListener {
    final GuidelineHomeOldActivity activity;

    TaskClickListener(GuidelineHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.guideVipClick, null);
        // The callback is created once on the activity and reused by later clicks.
        if (activity.taskListener == null)
            activity.taskListener = new UrlLoadCallback(this);
        // Cancelling the old task keeps only the latest fetch running on repeated taps.
        if (activity.dataTask != null)
            activity.dataTask.cancel(true);
        activity.dataTask = new FetchArticleDetailTask(activity.context, 0L, 0, activity.taskListener);
        activity.dataTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
