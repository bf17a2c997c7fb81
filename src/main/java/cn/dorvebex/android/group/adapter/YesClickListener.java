/*
 * Reports a yes vote for one VoteAdapter row, sending its bound position and the code Y to the
 * vote listener, then records the click for analytics.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class YesClickListener implements View.OnClickListener {
    final VoteAdapter adapter;
    final int position;

    YesClickListener(VoteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //用户选择是
        if (adapter.voteListener != null) {
            adapter.voteListener.onVote(position, "Y");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
