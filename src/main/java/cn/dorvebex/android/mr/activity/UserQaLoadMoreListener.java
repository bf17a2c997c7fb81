/*
 * Load-more handler for the Q&A list that cancels the task in firstLoadTask and starts a new
 * LoadQaTask in "load_more" mode for the current user's id.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserQaLoadMoreListener implements View.OnClickListener {
    final UserQAListActivity activity;

    UserQaLoadMoreListener(UserQAListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The same firstLoadTask field then holds this load-more task, so a later click cancels it
        // as well.
        if (this.activity.firstLoadTask != null) {
            this.activity.firstLoadTask.cancel(true);
        }

        // mrData.emrDorvebexInfo must already be set, because userId is read without a check.
        this.activity.firstLoadTask = this.activity.new LoadQaTask("load_more", this.activity.mrData.emrDorvebexInfo.userId);
        this.activity.firstLoadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
