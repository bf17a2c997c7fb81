/*
 * The retry control on the guideline detail page. It cancels any pending detail load and starts a
 * new GuidelineDetailTask with the activity's guideline id, sub id and sub type.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuidelineRefreshClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;
    GuidelineRefreshClickListener(GuidelineDetailActivity activity){
        this.activity=activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // Cancelling first keeps only one detail request pending, so an older reply cannot land
        // after the new one.
        if (activity.detailTask != null) activity.detailTask.cancel(true);
        // GuidelineDetailTask is an inner class of the activity, so it is built through the
        // activity instance with activity.new.
        activity.detailTask = activity. new GuidelineDetailTask(activity.guidelineId, activity.guidelineSubId, activity.subType);
        activity.detailTask.execute();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
