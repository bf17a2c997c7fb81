/*
 * Click handler that clears the user's vote on the current debate. It calls submitVote with null
 * instead of "Y" or "N", then records the click.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailVoteClearClickListener implements View.OnClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailVoteClearClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.submitVote(this.activity.argue, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
