/*
 * Click handler for the web view title: it posts an empty String event on the default EventBus, so
 * String subscribers are notified, and then finishes the activity.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

class CloseClickListener implements View.OnClickListener {
    final GuidelineWebViewActivity activity;

    CloseClickListener(GuidelineWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        EventBus.getDefault().post("");
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
