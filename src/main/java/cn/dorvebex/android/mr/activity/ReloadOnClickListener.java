/*
 * Click handler that shares the message detail when the clicked view is tv_share; clicks on other
 * views are only tracked.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;

class ReloadOnClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    ReloadOnClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view.getId() == R.id.tv_share) {
            // Without loaded detail there is nothing to share, so the click is tracked and the
            // method returns early.
            if(this.activity.detail == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            activity.share(this.activity.detail);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
