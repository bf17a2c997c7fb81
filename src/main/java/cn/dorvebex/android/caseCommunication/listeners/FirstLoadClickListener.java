/*
 * Retries the initial load when tapped by cancelling any running list and banner tasks. It then
 * starts a fresh "load_first" list task with the fragment's current branchIds, classify and sort,
 * and a new banner task.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstLoadClickListener implements View.OnClickListener {
    final CaseCommunicationFragment fragment;

    FirstLoadClickListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (fragment.listTask != null) {
            fragment.listTask.cancel(true);
        }
        // The fields always hold the newest task, so the next tap, refresh or load-more can cancel
        // it.
        fragment.listTask = fragment.new CaseListLoadTask("load_first", fragment.branchIds, fragment.classify, fragment.sort);
        fragment.listTask.execute();
        if (fragment.bannerTask != null) {
            fragment.bannerTask.cancel(true);
        }
        fragment.bannerTask = fragment.new BannerLoadTask();
        fragment.bannerTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
