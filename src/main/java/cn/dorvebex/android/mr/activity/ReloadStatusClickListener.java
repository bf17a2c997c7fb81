/*
 * Click handler that replaces MrAccountHomeActivity's loadTask with a new CertifyTask. It cancels
 * the previous task first, then passes mrInfo.userId, prevImage, the activity's dialog and
 * backListener.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.mr.loader.CertifyTask;

class ReloadStatusClickListener implements View.OnClickListener {

    final MrAccountHomeActivity activity;

    ReloadStatusClickListener(MrAccountHomeActivity paramMrAccountHomeActivity) {
        this.activity = paramMrAccountHomeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.loadTask != null) {
            // cancel(true) may interrupt the old task's thread; the field is then reassigned, so
            // only the newest task stays reachable from it.
            this.activity.loadTask.cancel(true);
        }

        // A new instance is needed because an AsyncTask cannot execute twice.
        this.activity.loadTask = new CertifyTask(this.activity.activity, this.activity.mrInfo.userId,
                this.activity.prevImage, this.activity.dialog, this.activity.backListener);
        this.activity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
