/*
 * Share button handler for the message detail page: it shares activity.detail when that is loaded
 * and always reports the click to Sensors analytics.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 分享当前消息 **/
class ShareClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    ShareClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Before the detail has loaded the tap does nothing except the analytics call.
        if (activity.detail != null) {
            activity.share(activity.detail);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
