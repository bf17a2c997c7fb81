/*
 * Reports a no vote for one VoteAdapter row, sending its bound position and the code N to the vote
 * listener, then records the click for analytics.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NoClickListener implements View.OnClickListener {
    final VoteAdapter adapter;
    final int position;

    NoClickListener(VoteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //用户选择否
        if (adapter.voteListener != null) {
            adapter.voteListener.onVote(position, "N");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
