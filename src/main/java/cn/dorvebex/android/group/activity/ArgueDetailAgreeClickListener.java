/*
 * Click handler that casts an agree vote on the detail screen's current debate, then reports the
 * click to analytics.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailAgreeClickListener implements View.OnClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailAgreeClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // "Y" marks agreement; the disagree handler sends "N" and the clear handler sends null to
        // the same submitVote method.
        this.activity.submitVote(this.activity.argue, "Y");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
