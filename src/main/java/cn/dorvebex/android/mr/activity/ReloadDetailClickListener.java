/*
 * Click handler that restarts MrAccountHomeActivity's sectionTask. It cancels any existing task,
 * then builds and executes a new ConfirmTask for mrInfo.userId with nextImage and tabListener.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.mr.loader.ConfirmTask;

class ReloadDetailClickListener implements View.OnClickListener {
    final MrAccountHomeActivity activity;

    ReloadDetailClickListener(MrAccountHomeActivity paramMrAccountHomeActivity) {
        this.activity = paramMrAccountHomeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The older task is asked to stop, interrupting its thread if needed, before its reference
        // is overwritten.
        if (this.activity.sectionTask != null) {
            this.activity.sectionTask.cancel(true);
        }

        // An AsyncTask instance can execute only once, so each click needs a new one.
        this.activity.sectionTask = new ConfirmTask(this.activity.activity, this.activity.mrInfo.userId, this.activity.nextImage, this.activity.tabListener);
        this.activity.sectionTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
