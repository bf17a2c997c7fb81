/*
 * Closes the knowledge base activity when its back view is tapped, then reports the click to the
 * analytics helper. finish() runs first, and tracking still happens afterwards.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class KnowledgeBaseBackClickListener implements View.OnClickListener {
    final KnowledgeBaseActivity activity;

    KnowledgeBaseBackClickListener(KnowledgeBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
