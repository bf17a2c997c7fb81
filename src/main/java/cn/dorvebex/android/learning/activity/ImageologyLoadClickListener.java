/*
 * Retry handler: each click cancels any detail load still in flight and starts a new
 * DetailLoadTask for the same contentId.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 读片详情：加载失败后点击重新加载。 */
class ImageologyLoadClickListener implements View.OnClickListener {

    final ImageologyDetailActivity activity;

    ImageologyLoadClickListener(ImageologyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.detailTask != null) {
            activity.detailTask.cancel(true);
        }
        // The new task is kept in detailTask so the next click can cancel it.
        activity.detailTask = activity.new DetailLoadTask(activity.contentId);
        activity.detailTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
