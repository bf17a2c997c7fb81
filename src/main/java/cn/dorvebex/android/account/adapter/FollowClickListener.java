/*
 * Forwards a tap on a follow row's button to the adapter's OnUnfollowClickListener, passing the
 * position captured at bind time and the button view, then reports the click to the Sensors Data
 * auto-track helper.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FollowClickListener implements View.OnClickListener {
    final FollowListAdapter adapter;
    final int position;
    final FollowListAdapter.FollowViewHolder holder;

    FollowClickListener(FollowListAdapter adapter, int position, FollowListAdapter.FollowViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is read at click time, so one registered after binding still gets taps;
        // with none set, only tracking happens.
        if (adapter.clickListener != null) {
            adapter.clickListener.onUnfollowClick(position, holder.unfollowButton);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
