/*
 * Click handler that casts a disagree vote on the detail screen's current debate, then reports the
 * click to analytics.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailDisagreeClickListener implements View.OnClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailDisagreeClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // "N" marks disagreement, as opposed to "Y" for agree and null for clearing the vote.
        this.activity.submitVote(this.activity.argue, "N");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
