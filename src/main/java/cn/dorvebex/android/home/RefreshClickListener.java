/*
 * Click handler bound to the feed's empty view. It reruns the fragment's server refresh with the
 * current branch ids and branch-changed flag, then reports the click to analytics auto-tracking.
 */
package cn.dorvebex.android.home;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RefreshClickListener implements View.OnClickListener {
    final RecommendListFragment fragment;

    RefreshClickListener(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        fragment.refreshList(fragment.branchIds, fragment.branchChanged);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
