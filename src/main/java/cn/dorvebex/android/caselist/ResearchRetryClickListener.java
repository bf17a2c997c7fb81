/*
 * Restarts loading when the no-network retry view is tapped. Both fragment tasks are cancelled and
 * replaced with first-load tasks, which show the progress view and reset article and ad paging.
 */
package cn.dorvebex.android.caselist;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ResearchRetryClickListener implements View.OnClickListener {
    final ResearchListFragment fragment;

    ResearchRetryClickListener(ResearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (fragment.researchTask != null) {
            fragment.researchTask.cancel(true);
        }
        fragment.researchTask = fragment.new ResearchLoadTask("load_first", fragment.branchIds);
        fragment.researchTask.execute();

        // 推荐广告
        if (fragment.recommendTask != null) {
            fragment.recommendTask.cancel(true);
        }
        fragment.recommendTask = fragment.new RecommendLoadTask("load_first", fragment.branchIds);
        fragment.recommendTask.execute();
        // The tap is reported to the Sensors Data SDK only after both reload tasks have been
        // started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
