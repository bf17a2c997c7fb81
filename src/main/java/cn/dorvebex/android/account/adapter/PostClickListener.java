/*
 * Reports a tap on a post row to the adapter's item click listener with the position bound at
 * creation, then forwards the view to the Sensors Data click tracker.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostClickListener implements View.OnClickListener {

    final PostRecyclerAdapter outer;
    final int position;

    PostClickListener(PostRecyclerAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Checked at click time, so a missing listener only skips the callback.
        if (outer.itemClickListener != null) {
            outer.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
