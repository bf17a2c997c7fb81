/*
 * A click dismisses the progress view of the activity reached through the owning
 * TopicPostClickListener, then reports the click to Sensors Analytics; no refresh is started here.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostRefreshListener implements View.OnClickListener {

    final TopicPostClickListener listener;

    TopicPostRefreshListener(TopicPostClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        listener.activity.progressView.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
